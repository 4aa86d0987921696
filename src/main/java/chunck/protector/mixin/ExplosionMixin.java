/*
 * Cancels explosions at the head of both Level.explode overloads on the server when
 * ProtectionManager refuses an explosion from that source entity in the chunk holding the blast
 * centre. The two injections differ only in the extra fire flag. On a refusal the rest of explode
 * is skipped.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
public class ExplosionMixin {

    @Inject(method = "explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)V", at = @At("HEAD"), cancellable = true)
    private void onExplode(Entity source, double x, double y, double z, float power, Level.ExplosionInteraction interaction, CallbackInfo ci) {
        // Client levels are ignored; only a ServerLevel is passed to the protection check.
        if (!((Level) (Object) this instanceof ServerLevel serverLevel)) return;

        // Coordinates are floored to a block, then to a chunk: x = -0.5 becomes block -1 and chunk
        // -1, while x = 15.9 stays in block 15 and chunk 0.
        ChunkPos pos = ChunkPos.containing(BlockPos.containing(x, y, z));
        ProtectionResult result = ProtectionManager.checkExplosionWithEntity(serverLevel, pos.x(), pos.z(), source);
        if (!result.isAllowed()) {
            ci.cancel();
        }
    }

    @Inject(method = "explode(Lnet/minecraft/world/entity/Entity;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;)V", at = @At("HEAD"), cancellable = true)
    private void onExplodeWithFlag(Entity source, double x, double y, double z, float power, boolean fire, Level.ExplosionInteraction interaction, CallbackInfo ci) {
        // Same check as above for the overload that takes a fire flag; the flag plays no part in
        // the decision.
        if (!((Level) (Object) this instanceof ServerLevel serverLevel)) return;

        ChunkPos pos = ChunkPos.containing(BlockPos.containing(x, y, z));
        ProtectionResult result = ProtectionManager.checkExplosionWithEntity(serverLevel, pos.x(), pos.z(), source);
        if (!result.isAllowed()) {
            ci.cancel();
        }
    }
}
