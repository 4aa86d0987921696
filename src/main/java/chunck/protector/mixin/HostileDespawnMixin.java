/*
 * Removes hostile mobs near the centre of chunks that have a hostile despawn radius, on the server
 * at the end of each Monster's tick. Each mob is checked at most once every 20 game ticks.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public class HostileDespawnMixin {

    /**
     * Game time of this mob's last check. It starts at 0, so the first check waits until the world
     * time reaches 20.
     */
    @Unique
    private long chunkprotector$lastDespawnCheckTick;

    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        Mob self = (Mob) (Object) this;

        if (!(self instanceof Monster)) return;
        if (self.level().isClientSide()) return;

        if (!(self.level() instanceof ServerLevel serverLevel)) return;
        if (!self.isAlive()) return;

        long currentTick = serverLevel.getGameTime();
        // Fewer than 20 ticks since the last check skips this tick without updating the stored
        // time.
        if (currentTick - this.chunkprotector$lastDespawnCheckTick < 20) return;
        this.chunkprotector$lastDespawnCheckTick = currentTick;

        ChunkPos pos = self.chunkPosition();
        int radiusChunks = ProtectionManager.getHostileDespawnRadius(serverLevel, pos.x(), pos.z());
        // A radius of zero or less turns the feature off for this chunk.
        if (radiusChunks <= 0) return;

        boolean withinRadius;
        // At 32 chunks or more the distance test is skipped and the mob is removed at once.
        if (radiusChunks >= 32) {
            withinRadius = true;
        } else {
            // Radius in blocks, measured from this chunk's centre. Radius 2 gives 32 blocks; in
            // chunk (1, 0) the centre is (24, 8), so a mob at (20, 10) has dx = -4 and dz = 2, and
            // 16 + 4 = 20 ≤ 1024, so it is removed. Squares are compared to avoid a square root.
            double maxDistance = radiusChunks * 16.0;
            int chunkCenterX = (pos.x() * 16) + 8;
            int chunkCenterZ = (pos.z() * 16) + 8;
            double dx = self.getX() - chunkCenterX;
            double dz = self.getZ() - chunkCenterZ;
            withinRadius = (dx * dx + dz * dz) <= (maxDistance * maxDistance);
        }

        if (withinRadius) {
            // discard removes the entity outright instead of killing it.
            self.discard();
        }
    }
}
