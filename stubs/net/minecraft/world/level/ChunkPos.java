// Stand-in for Minecraft's chunk position: 16 x 16 columns of blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.x() >> 4, pos.z() >> 4);
    }
}
