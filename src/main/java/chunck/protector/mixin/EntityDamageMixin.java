/*
 * Guards Entity.hurt at its head on the server and decides by the chunk of the entity being hurt,
 * not the attacker's. Players responsible for blocked damage get the denial message; damage from
 * other sources is blocked without a message.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks damage in no-fight chunks first, then player-on-player damage where PvP is denied; hurt
 * then reports that no damage was taken.
 */
@Mixin(Entity.class)
public class EntityDamageMixin {

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void onHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;

        // Protection data is only consulted server-side; client copies of hurt are left alone.
        if (self.level().isClientSide()) return;

        ChunkPos pos = self.chunkPosition();
        ProtectionResult nfResult = ProtectionManager.checkNoFightZone(self.level(), pos.x(), pos.z());
        if (!nfResult.isAllowed()) {
            // getEntity is the responsible entity, so the shooter of an arrow counts as the
            // attacker here.
            if (source.getEntity() instanceof Player attacker) {
                attacker.sendSystemMessage(nfResult.getMessage());
            }
            // Returning here skips the PvP check. checkNoFightZone gets no damage source, so a
            // no-fight chunk blocks all damage, including from mobs, falls or fire.
            cir.setReturnValue(false);
            return;
        }

        // Only reached when the chunk allows fighting, and both attacker and target must be
        // players.
        if (source.getEntity() instanceof Player attacker && self instanceof Player target) {
            ProtectionResult result = ProtectionManager.checkPvp(attacker, target, self.level(), pos.x(), pos.z());
            if (!result.isAllowed()) {
                attacker.sendSystemMessage(result.getMessage());
                cir.setReturnValue(false);
            }
        }
    }
}
