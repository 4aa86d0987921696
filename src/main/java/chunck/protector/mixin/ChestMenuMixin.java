/*
 * Turns menus backed by a FlagContainer into a toggle grid. A plain pickup click on one of the
 * first FLAG_ORDER.size() slots flips the matching flag, and every click type on those slots is
 * cancelled so no item moves.
 */
package chunck.protector.mixin;

import chunck.protector.gui.FlagContainer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public class ChestMenuMixin {

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void onFlagClick(int slotIndex, int button, ContainerInput action, Player player, CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        if (self.slots.isEmpty()) {
            return;
        }

        Slot firstSlot = self.slots.get(0);
        // The first slot's container identifies the menu; other menus return here untouched.
        if (!(firstSlot.container instanceof FlagContainer flagContainer)) {
            return;
        }

        // Negative indices, such as clicks outside the window, and slots past the flag count, like
        // the player inventory, keep vanilla handling.
        if (slotIndex < 0 || slotIndex >= FlagContainer.FLAG_ORDER.size()) {
            return;
        }

        if (action == ContainerInput.PICKUP) {
            flagContainer.toggleFlag(slotIndex);
        }
        // Cancelled even for non-pickup actions such as shift-click, swap or drag, so the display
        // items cannot be taken.
        ci.cancel();
    }
}
