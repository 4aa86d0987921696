// Stand-in for Minecraft's mob.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends Entity {
    public Mob(Level level) {
        super(level);
    }

    public void tick() {
    }
}
