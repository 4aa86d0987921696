/*
 * Removes projectiles in, or striking, chunks that ProtectionManager closes to them. Ender pearls
 * are judged by checkEnderPearl and all other projectiles by checkProjectile. A periodic check in
 * tick catches projectiles that fly into such a chunk, and the two hit hooks discard the
 * projectile and cancel the vanilla hit handling.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public class ProjectileMixin {

    /**
     * Per-projectile tick counter that spaces out the checks; each projectile has its own.
     */
    private int projectileCheckCooldown = 0;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // Post-increment makes the first tick, with the counter at 0, run the check, then ticks
        // 10, 20 and so on: one check in every ten ticks.
        if (projectileCheckCooldown++ % 10 != 0) return;

        Projectile self = (Projectile) (Object) this;
        // The counter still advances on the client, but the check only runs on server levels.
        if (!(self.level() instanceof ServerLevel serverLevel)) return;

        ChunkPos pos = self.chunkPosition();
        // Pearls have their own rule so they can be allowed or denied apart from other
        // projectiles.
        if (self instanceof ThrownEnderpearl) {
            ProtectionResult result = ProtectionManager.checkEnderPearl(serverLevel, pos.x(), pos.z());
            if (!result.isAllowed()) {
                // This hook cannot cancel, so the rest of this tick still runs after discard.
                self.discard();
            }
        } else {
            ProtectionResult result = ProtectionManager.checkProjectile(serverLevel, pos.x(), pos.z());
            if (!result.isAllowed()) {
                self.discard();
            }
        }
    }

    @Inject(method = "onHitBlock", at = @At("HEAD"), cancellable = true)
    private void onHitBlock(BlockHitResult result, CallbackInfo ci) {
        Projectile self = (Projectile) (Object) this;
        if (!(self.level() instanceof ServerLevel serverLevel)) return;

        // Judged by the chunk of the struck block, not the projectile's, and the two can differ at
        // a chunk edge.
        ChunkPos pos = ChunkPos.containing(result.getBlockPos());
        if (self instanceof ThrownEnderpearl) {
            ProtectionResult pResult = ProtectionManager.checkEnderPearl(serverLevel, pos.x(), pos.z());
            if (!pResult.isAllowed()) {
                self.discard();
                // Cancelling skips the vanilla block-hit handling after removal.
                ci.cancel();
            }
        } else {
            ProtectionResult pResult = ProtectionManager.checkProjectile(serverLevel, pos.x(), pos.z());
            if (!pResult.isAllowed()) {
                self.discard();
                ci.cancel();
            }
        }
    }

    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void onHitEntity(EntityHitResult result, CallbackInfo ci) {
        Projectile self = (Projectile) (Object) this;
        if (!(self.level() instanceof ServerLevel serverLevel)) return;

        // Unlike the block hit, this uses the projectile's own chunk rather than the chunk of the
        // struck entity.
        ChunkPos pos = self.chunkPosition();
        if (self instanceof ThrownEnderpearl) {
            ProtectionResult pResult = ProtectionManager.checkEnderPearl(serverLevel, pos.x(), pos.z());
            if (!pResult.isAllowed()) {
                self.discard();
                // Cancelling keeps the entity hit from being applied.
                ci.cancel();
            }
        } else {
            ProtectionResult pResult = ProtectionManager.checkProjectile(serverLevel, pos.x(), pos.z());
            if (!pResult.isAllowed()) {
                self.discard();
                ci.cancel();
            }
        }
    }
}
