// Stand-in for Minecraft's player abilities; only flight is used.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
