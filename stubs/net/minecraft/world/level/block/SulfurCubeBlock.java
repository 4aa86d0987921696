// Stand-in for Minecraft's sulfur cube block, which the mod names only by string.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class SulfurCubeBlock {
    public static final float EXPLOSION_HIT = 1.0f;

    public boolean dropFromExplosion() {
        return true;
    }

    public float onExplosionHit(Level level, BlockPos pos) {
        return EXPLOSION_HIT;
    }
}
