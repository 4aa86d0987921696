/*
 * Enforces flight bans on each server tick of a flying ServerPlayer by asking ProtectionManager
 * about the chunk the player stands in.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public class FlightMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;

        // Players who are not flying skip the lookup, which keeps the per-tick cost low.
        if (!player.getAbilities().flying) return;

        ChunkPos pos = player.chunkPosition();
        ProtectionResult result = ProtectionManager.checkFlight(player, player.level(), pos.x(), pos.z());
        if (!result.isAllowed()) {
            // Clearing the flag changes only the server copy, and onUpdateAbilities sends the
            // abilities to the client so it drops as well. The next tick returns early unless
            // flight is turned on again, so the message comes once per grounding.
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
            player.sendSystemMessage(result.getMessage());
        }
    }
}
