/*
 * Vetoes adding hostile entities to a ServerLevel when they would appear in a protected area whose
 * flags forbid mob spawning.
 */
package chunck.protector.mixin;

import chunck.protector.config.ProtectedArea;
import chunck.protector.handler.ProtectionManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public class MobSpawningMixin {

    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
    private void onAddFreshEntity(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only Monster instances are filtered; animals and all other entities pass.
        if (!(entity instanceof Monster)) return;

        ServerLevel level = (ServerLevel) (Object) this;
        ChunkPos pos = entity.chunkPosition();
        // A null area means the chunk is unprotected, and the entity is added as usual.
        ProtectedArea area = ProtectionManager.getAreaForChunk(level, pos.x(), pos.z());
        if (area != null && !area.getFlags().isMobSpawningAllowed()) {
            // false tells the caller the entity was not added, and the rest of addFreshEntity is
            // skipped.
            cir.setReturnValue(false);
        }
    }
}
