// Stand-in for Minecraft's server-side game mode of a player: breaking and using blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Answers whether the block was broken. */
    public boolean destroyBlock(BlockPos pos) {
        // Always true here; the game answers false when the block stays.
        return true;
    }

    /** The stand-in's blocks do nothing when used. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }
}
