/*
 * Gates block breaking and block use through ServerPlayerGameMode on
 * ProtectionManager.checkBlockEdit, judged by the chunk of the targeted block. Using the item
 * named as the admin tool in the config on a block instead toggles that block's chunk in the
 * player's selection, reports the new state and the selection size, and bypasses the edit check.
 * Both hooks run at the head of the method and, on a denial, cancel it and message the player.
 */
package chunck.protector.mixin;

import chunck.protector.handler.ProtectionManager;
import chunck.protector.handler.ProtectionResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public class PlayerInteractionMixin {

    /**
     * The game mode's own player, used by onDestroyBlock because destroyBlock receives only a
     * position.
     */
    @Shadow @Final protected ServerPlayer player;

    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void onDestroyBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        ServerLevel level = player.level();
        // The chunk of the broken block is checked, not the player's, so reaching across a chunk
        // border is judged by the target.
        ChunkPos cp = ChunkPos.containing(pos);
        ProtectionResult result = ProtectionManager.checkBlockEdit(player, level, cp.x(), cp.z());
        if (!result.isAllowed()) {
            player.sendSystemMessage(result.getMessage());
            // false reports the break as failed, and the rest of destroyBlock does not run.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void onUseItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // Calls on a client level skip both the tool handling and the edit check.
        if (!(level instanceof ServerLevel serverLevel)) return;

        // An unset or empty tool id disables the selection tool.
        String toolId = ProtectionManager.getConfig().getAdminToolItem();
        if (toolId != null && !toolId.isEmpty()) {
            // tryParse returns null for a malformed id instead of throwing, so a bad config value
            // just disables the tool.
            Identifier toolIdentifier = Identifier.tryParse(toolId);
            if (toolIdentifier != null) {
                // An unknown item id gives no holder and likewise falls through to the normal
                // check.
                Holder.Reference<Item> toolHolder = BuiltInRegistries.ITEM.get(toolIdentifier).orElse(null);
                if (toolHolder != null && stack.is(toolHolder)) {
                    ChunkPos cp = ChunkPos.containing(hitResult.getBlockPos());
                    // The returned flag says whether the chunk is selected after the toggle, and
                    // it picks the colour, sign and word of the message.
                    boolean selected = ProtectionManager.toggleChunkSelection(
                            player.getUUID(), cp.x(), cp.z());
                    int count = ProtectionManager.getSelection(player.getUUID()).size();
                    // Example: selecting chunk 3, -2 so that five chunks are now chosen sends "§a+
                    // Chunk 3, -2 selected §7(5 chunks)", where the § codes are Minecraft
                    // formatting codes.
                    player.sendSystemMessage(Component.literal(
                            (selected ? "§a+ " : "§c- ") +
                            "Chunk " + cp.x() + ", " + cp.z() + (selected ? " selected" : " deselected") +
                            " §7(" + count + " chunks)"
                    ));
                    // SUCCESS ends the use, so the tool neither places nor activates the block and
                    // is exempt from the edit check.
                    cir.setReturnValue(InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // The chunk of the hit block decides, so clicking into a protected chunk from outside it
        // is still checked.
        ChunkPos cp = ChunkPos.containing(hitResult.getBlockPos());
        ProtectionResult result = ProtectionManager.checkBlockEdit(player, serverLevel, cp.x(), cp.z());
        if (!result.isAllowed()) {
            player.sendSystemMessage(result.getMessage());
            // FAIL ends the use, and the rest of useItemOn does not run.
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }
}
