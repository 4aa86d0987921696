/*
 * Blocks Player.drop on the server where ProtectionManager denies item dropping for the player's
 * current chunk, and tells the player why.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public class ItemDropMixin {

    @Inject(method = "drop", at = @At("HEAD"), cancellable = true)
    private void onDrop(ItemStack stack, boolean throwRandomly, CallbackInfoReturnable<ItemEntity> cir) {
        Player self = (Player) (Object) this;

        // Client-side drop calls are left to vanilla.
        if (self.level().isClientSide()) return;

        ChunkPos pos = self.chunkPosition();
        ProtectionResult result = ProtectionManager.checkItemDrop(self, self.level(), pos.x(), pos.z());
        if (!result.isAllowed()) {
            self.sendSystemMessage(result.getMessage());
            // The method ends before any item entity is created, and null is handed back to the
            // caller in place of the dropped entity.
            cir.setReturnValue(null);
        }
    }
}
