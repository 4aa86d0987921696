// Stand-in for Minecraft's entity: a position in a level, health, a vehicle and removal.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float health = 20.0f;
    private boolean removed;
    private Entity vehicle;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ChunkPos chunkPosition() {
        return ChunkPos.containing(BlockPos.containing(x, y, z));
    }

    /** True when the damage was taken, as the game's hurt reports. */
    public boolean hurt(DamageSource source, float amount) {
        // Every hit lands, even on a dead entity; the game's hurt can refuse and return false.
        health -= amount;
        return true;
    }

    public float getHealth() {
        return health;
    }

    public boolean startRiding(Entity vehicle) {
        // Always succeeds, recording no passenger on the vehicle, unlike the game.
        this.vehicle = vehicle;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void discard() {
        removed = true;
        level.entities.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed && health > 0;
    }
}
