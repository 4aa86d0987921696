/*
 * Stops players from mounting vehicles on the server where ProtectionManager denies vehicle entry,
 * by hooking the one-argument Entity.startRiding at its head.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public class VehicleEntryMixin {

    @Inject(method = "startRiding(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true)
    private void onStartRiding(Entity vehicle, CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        // Riders that are not players, such as mobs entering boats, are never blocked.
        if (!(self instanceof Player player)) return;

        if (self.level().isClientSide()) return;

        ChunkPos pos = self.chunkPosition();
        // The rider's chunk is checked, not the vehicle's, so a vehicle on a chunk border is
        // judged by where the player stands.
        ProtectionResult result = ProtectionManager.checkVehicleEntry(player, self.level(), pos.x(), pos.z());
        if (!result.isAllowed()) {
            player.sendSystemMessage(result.getMessage());
            // false tells the caller that riding did not start, and the player is told why.
            cir.setReturnValue(false);
        }
    }
}
