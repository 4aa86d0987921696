/*
 * Stops players from feeding breeding food to animals in chunks where ProtectionManager denies
 * breeding, by cutting Animal.mobInteract short at its start on the server. Only items the animal
 * accepts as food are checked, so every other interaction with the animal runs as usual.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Animal.class)
public class AnimalBreedingMixin {

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void onInteract(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Animal self = (Animal) (Object) this;

        // Client-side calls are skipped because the protection lookup needs a ServerLevel.
        if (!(self.level() instanceof ServerLevel serverLevel)) return;

        ItemStack stack = player.getItemInHand(hand);
        if (!self.isFood(stack)) return;

        ChunkPos pos = self.chunkPosition();
        // The chunk checked is the animal's, not the player's.
        ProtectionResult result = ProtectionManager.checkAnimalBreeding(serverLevel, pos.x(), pos.z());
        if (!result.isAllowed()) {
            // Setting a return value cancels the rest of mobInteract, so the feeding never
            // happens; no message is sent to the player here.
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }
}
