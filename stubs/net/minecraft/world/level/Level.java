// Stand-in for Minecraft's level: its entities and a count of the explosions that went off.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class Level {
    public final List<Entity> entities = new ArrayList<>();
    public int explosions;

    /** Only a server level runs the game; any other level is a client's copy. */
    public boolean isClientSide() {
        return !(this instanceof ServerLevel);
    }

    /**
     * These only count, while Minecraft's explode breaks blocks and hurts entities.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions++;
    }

    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explosions++;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
