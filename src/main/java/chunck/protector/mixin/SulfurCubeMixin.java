/*
 * Hooks the block class named SulfurCubeBlock. In chunks where ProtectionManager reports sulfur
 * cube damage disabled, its onExplosionHit returns a fixed value instead of running its own logic.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.level.block.SulfurCubeBlock")
public class SulfurCubeMixin {

    @Inject(method = "dropFromExplosion", at = @At("HEAD"), cancellable = true)
    private void onDropFromExplosion(CallbackInfoReturnable<Boolean> cir) {
    }

    @Inject(method = "onExplosionHit", at = @At("HEAD"), cancellable = true)
    private void onExplosionHit(Level level, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        // Client-side calls keep vanilla behaviour.
        if (level.isClientSide()) return;

        // The chunk is taken from the position of the hit block.
        ChunkPos cp = ChunkPos.containing(pos);
        if (ProtectionManager.isSulfurCubeDamageDisabled(level, cp.x(), cp.z())) {
            // Setting the return value cancels the original method, so 3.0f is returned and none
            // of that method's own code runs.
            cir.setReturnValue(3.0f);
        }
    }
}
