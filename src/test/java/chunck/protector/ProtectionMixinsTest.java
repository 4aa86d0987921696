/*
 * Calls game methods that the mod's mixins change and compares the results inside protected chunks
 * with those outside. The visitor is refused and the owner allowed wherever the shown results
 * depend on authorization. Each test first calls configure. Positions are block coordinates, and a
 * block's chunk is the coordinate shifted right by 4, so x 72 lies in chunk 4 and x 136 in chunk
 * 8.
 */
package chunck.protector;

import static chunck.protector.Fixture.area;
import static chunck.protector.Fixture.configure;
import static chunck.protector.Fixture.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SulfurCubeBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;

/**
 * Each mixin, woven into the game, changes the game's own result inside an area of chunk (0, 0) and
 * leaves it alone at block (200, 200), outside every area.
 */
class ProtectionMixinsTest {
    private final ServerLevel level = new ServerLevel();
    /** Level 3, below the config's required level 4. */
    private final ServerPlayer visitor = Fixture.player(level, 3);
    /**
     * Level 4 meets the required level, so this player passes each authorization check.
     */
    private final ServerPlayer owner = Fixture.player(level, 4);

    /** Its class name marks it as mob grief. */
    static class Creeper extends Monster {
        Creeper(Level level) {
            super(level);
        }
    }

    /**
     * Moves the entity to height 64 and returns it, so placement fits inside a call.
     */
    private static <T extends Entity> T at(T entity, double x, double z) {
        entity.setPos(x, 64, z);
        return entity;
    }

    @Test
    void blockBreakAndUseNeedAuthorization() throws Exception {
        configure(area("spawn", "", 0, 0));
        // Block (3, 64, 3) lies in chunk (0, 0).
        BlockPos inside = new BlockPos(3, 64, 3);
        assertFalse(visitor.gameMode.destroyBlock(inside));
        assertEquals("You do not have permission to edit blocks in this area.", last(visitor.messages));
        assertEquals(InteractionResult.FAIL, visitor.gameMode.useItemOn(visitor, level, ItemStack.EMPTY,
                InteractionHand.MAIN_HAND, new BlockHitResult(inside)));

        assertTrue(owner.gameMode.destroyBlock(inside));
        // For the owner, PASS is the game's own answer, because the mixin does not step in.
        assertEquals(InteractionResult.PASS, owner.gameMode.useItemOn(owner, level, ItemStack.EMPTY,
                InteractionHand.MAIN_HAND, new BlockHitResult(inside)));
        assertTrue(visitor.gameMode.destroyBlock(new BlockPos(200, 64, 200)));
    }

    @Test
    void explosionsFollowTheTntAndMobGriefFlags() throws Exception {
        configure(area("spawn", "", 0, 0), area("quarry", "\"tnt_explosions_allowed\":true", 4, 0));
        // Both explode overloads are covered; TNT is refused in spawn because the tnt flag is off
        // by default.
        level.explode(null, 8, 64, 8, 4f, Level.ExplosionInteraction.TNT);
        level.explode(null, 8, 64, 8, 4f, true, Level.ExplosionInteraction.TNT);
        // At (72, 8) the quarry allows TNT, yet a mob explosion there is still refused, so the two
        // flags are checked separately.
        level.explode(new Creeper(level), 72, 64, 8, 3f, false, Level.ExplosionInteraction.MOB);
        assertEquals(0, level.explosions);

        // TNT in the quarry and TNT outside every area both go off, raising the count to 2.
        level.explode(null, 72, 64, 8, 4f, Level.ExplosionInteraction.TNT);
        level.explode(null, 200, 64, 200, 4f, true, Level.ExplosionInteraction.TNT);
        assertEquals(2, level.explosions);

        configure(area("spawn", "\"wither_creeper_grief_allowed\":true", 0, 0));
        // With the grief flag set, the creeper blast counts but TNT in the same chunk still does
        // not: 3.
        level.explode(new Creeper(level), 8, 64, 8, 3f, Level.ExplosionInteraction.MOB);
        level.explode(null, 8, 64, 8, 4f, Level.ExplosionInteraction.TNT);
        assertEquals(3, level.explosions);
    }

    @Test
    void damageIsCancelledInNoFightZonesAndWherePvpIsOff() throws Exception {
        // Spawn keeps the default no-fight zone; arena at chunk (4, 0) allows fighting with pvp
        // off; duel at chunk (8, 0) allows both.
        configure(area("spawn", "", 0, 0), area("arena", "\"no_fight_zone\":false", 4, 0),
                area("duel", "\"no_fight_zone\":false,\"pvp_enabled\":true", 8, 0));
        Monster zombie = new Monster(level);
        assertFalse(zombie.hurt(new DamageSource(visitor), 5f));
        assertEquals(20f, zombie.getHealth());
        assertEquals("Combat is disabled in this area.", last(visitor.messages));

        // The target stands in arena, where pvp is off; the attacker stands outside every area, so
        // the target's area alone refuses the hit.
        at(owner, 72, 8).hurt(new DamageSource(at(visitor, 200, 200)), 5f);
        assertEquals(20f, owner.getHealth());
        assertEquals("PVP is disabled in this area.", last(visitor.messages));
        // Now the target is in duel (pvp on) but the attacker is in arena (pvp off), and the hit
        // is still refused, so the attacker's area counts too.
        at(owner, 136, 8).hurt(new DamageSource(at(visitor, 72, 8)), 5f);
        assertEquals(20f, owner.getHealth());

        // Both stand in chunk (8, 0), so the hit lands and health falls from 20 to 15.
        assertTrue(owner.hurt(new DamageSource(at(visitor, 140, 8)), 5f));
        assertEquals(15f, owner.getHealth());
    }

    @Test
    void flightIsStoppedForUnauthorizedPlayers() throws Exception {
        configure(area("spawn", "", 0, 0));
        visitor.getAbilities().flying = true;
        owner.getAbilities().flying = true;
        // A tick is enough to clear flying for the visitor and send the message; the owner keeps
        // flight.
        visitor.tick();
        owner.tick();
        assertFalse(visitor.getAbilities().flying);
        assertEquals("Flight is disabled in this area.", last(visitor.messages));
        assertTrue(owner.getAbilities().flying);
    }

    @Test
    void hostileMobsAreDespawnedAtMostOnceIn20Ticks() throws Exception {
        configure(area("spawn", "", 0, 0));
        Monster zombie = at(new Monster(level), 200, 200);
        Animal cow = new Animal(level);
        level.gameTime = 100;
        // The tick at time 100 happens outside. The one at 119 does nothing even though the zombie
        // is now inside. The one at 120, 20 ticks after 100, removes it.
        zombie.tick();
        at(zombie, 8, 8);
        level.gameTime = 119;
        zombie.tick();
        assertFalse(zombie.isRemoved());

        level.gameTime = 120;
        zombie.tick();
        cow.tick();
        assertTrue(zombie.isRemoved());
        // The cow is an Animal, not a hostile mob, so it stays.
        assertFalse(cow.isRemoved());
    }

    @Test
    void dropsRidingAndBreedingAreRefused() throws Exception {
        configure(area("spawn", "\"item_drop_disabled\":true,\"vehicle_entry_disabled\":true,"
                + "\"animal_breeding_disabled\":true", 0, 0));
        // A refused drop returns null and leaves the visitor without a vehicle after the refused
        // ride.
        assertNull(visitor.drop(new ItemStack(Items.STICK), false));
        assertEquals("Item dropping is disabled in this area.", last(visitor.messages));
        assertFalse(visitor.startRiding(new Entity(level)));
        assertEquals("Vehicle entry is disabled in this area.", last(visitor.messages));
        assertNull(visitor.getVehicle());

        Animal cow = new Animal(level);
        visitor.getInventory().add(new ItemStack(Items.WHEAT));
        assertEquals(InteractionResult.FAIL, cow.mobInteract(visitor, InteractionHand.MAIN_HAND));
        visitor.getInventory().add(new ItemStack(Items.STICK));
        assertEquals(InteractionResult.PASS, cow.mobInteract(visitor, InteractionHand.MAIN_HAND));

        // At (200, 200) the same calls work, so only the area's flags refused them.
        at(visitor, 200, 200);
        assertNotNull(visitor.drop(new ItemStack(Items.STICK), false));
        assertTrue(visitor.startRiding(new Entity(level)));
    }

    @Test
    void monstersCannotSpawnInAreas() throws Exception {
        configure(area("spawn", "", 0, 0));
        assertFalse(level.addFreshEntity(new Monster(level)));
        assertTrue(level.addFreshEntity(new Animal(level)));
        assertTrue(level.addFreshEntity(at(new Monster(level), 200, 200)));
        // Only the animal and the outside monster were added.
        assertEquals(2, level.entities.size());
    }

    @Test
    void projectilesAreRemovedOnTickAndOnHit() throws Exception {
        configure(area("spawn", "", 0, 0), area("range", "\"ender_pearls_allowed\":true", 4, 0));
        Projectile arrow = new Projectile(level);
        // A projectile inside is removed on its first tick.
        arrow.tick();
        assertTrue(arrow.isRemoved());

        Projectile late = at(new Projectile(level), 200, 200);
        late.tick();
        at(late, 8, 8);
        // The first tick is spent outside, and the next nine inside leave it alone. The eleventh
        // tick, ten after the first, removes it.
        for (int tick = 1; tick < 10; tick++) {
            late.tick();
        }
        assertFalse(late.isRemoved());
        late.tick();
        assertTrue(late.isRemoved());

        Projectile outside = at(new Projectile(level), 200, 200);
        // The hit block is in chunk (0, 0), so the projectile is removed even though it was fired
        // from outside.
        outside.onHitBlock(new BlockHitResult(new BlockPos(8, 64, 8)));
        assertTrue(outside.isRemoved());
        Projectile hitting = new Projectile(level);
        hitting.onHitEntity(new EntityHitResult(owner));
        assertTrue(hitting.isRemoved());

        ThrownEnderpearl pearl = at(new ThrownEnderpearl(level), 72, 8);
        // In range (chunk 4, 0) pearls are allowed, so the tick keeps it, but a hit inside spawn
        // still removes it.
        pearl.tick();
        assertFalse(pearl.isRemoved());
        pearl.onHitBlock(new BlockHitResult(new BlockPos(8, 64, 8)));
        assertTrue(pearl.isRemoved());
    }

    @Test
    void sulfurCubeExplosionHitIsFixedInAreas() throws Exception {
        configure(area("spawn", "", 0, 0));
        SulfurCubeBlock block = new SulfurCubeBlock();
        // Inside an area the hit value becomes 3.0; outside, the game's own constant comes back.
        assertEquals(3.0f, block.onExplosionHit(level, new BlockPos(1, 64, 1)));
        assertEquals(SulfurCubeBlock.EXPLOSION_HIT, block.onExplosionHit(level, new BlockPos(200, 64, 200)));
    }
}
