// Stand-in for Minecraft's projectile; its hit handlers are public here so a test can call them.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class Projectile extends Entity {
    public Projectile(Level level) {
        super(level);
    }

    public void tick() {
    }

    public void onHitBlock(BlockHitResult result) {
    }

    public void onHitEntity(EntityHitResult result) {
    }
}
