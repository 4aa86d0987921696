/*
 * Calls ProtectionManager's checks and the config classes directly, without the game hooks. It
 * covers area lookup by chunk, whether a new config replaces the old one, the liquid, fire and
 * crop checks, and the authorization level. It also covers saving and reloading, how broken files
 * are read and flag setting by key. Each test writes its own file first, because the file on disk
 * is shared.
 */
package chunck.protector;

import static chunck.protector.Fixture.area;
import static chunck.protector.Fixture.configure;
import static chunck.protector.handler.ProtectionManager.getAreaForChunk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chunck.protector.config.AreaFlags;
import chunck.protector.config.ProtectedArea;
import chunck.protector.config.ProtectionConfig;
import chunck.protector.handler.ProtectionManager;

import java.nio.file.Files;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** The checks with no mixin, the chunk lookup and the config file that the protection rests on. */
class ProtectionRulesTest {
    private final ServerLevel level = new ServerLevel();

    @Test
    void autoMergeFillsTheBoundingBox() throws Exception {
        // Corner lists chunks (0, 0), (1, 0) and (0, 1); auto merge fills their box 0..1 by 0..1,
        // so (1, 1) is in it. Loose turns merging off and has no flags key.
        configure(area("corner", "", 0, 0, 1, 0, 0, 1),
                "{\"area_id\":\"loose\",\"auto_merge\":false,\"chunks\":[{\"x\":5,\"z\":5},{\"x\":6,\"z\":6}]}");
        assertEquals("corner", getAreaForChunk(level, 1, 1).getAreaId());
        assertNull(getAreaForChunk(level, 2, 1));
        // Chunk (5, 6) lies between loose's two chunks but is left out, because loose does not
        // merge.
        assertNull(getAreaForChunk(level, 5, 6));
        assertEquals("loose", getAreaForChunk(level, 6, 6).getAreaId());
    }

    @Test
    void initializeDropsTheAreasOfTheOldConfig() throws Exception {
        configure(area("old", "", 0, 0));
        assertEquals("old", getAreaForChunk(level, 0, 0).getAreaId());
        configure(area("new", "", 3, 3));
        // Re-initializing replaces the lookup, so the old area's chunk is no longer found.
        assertNull(getAreaForChunk(level, 0, 0));
        assertEquals("new", getAreaForChunk(level, 3, 3).getAreaId());
    }

    @Test
    void liquidFireAndCropChecks() throws Exception {
        configure(area("spawn", "", 0, 0), area("farm", "\"liquid_flow_allowed\":true,"
                + "\"fire_spread_disabled\":false,\"crop_trample_disabled\":false", 10, 0));
        assertTrue(ProtectionManager.checkLiquidFlow(level, 0, 0).isDenied());
        // Chunk (-2, 2), two chunks off spawn on each axis, is still denied, while (3, 0), three
        // off, is allowed.
        assertTrue(ProtectionManager.checkLiquidFlow(level, -2, 2).isDenied());
        assertTrue(ProtectionManager.checkLiquidFlow(level, 3, 0).isAllowed());
        assertTrue(ProtectionManager.checkLiquidFlow(level, 10, 0).isAllowed());

        assertTrue(ProtectionManager.checkFireSpread(level, 0, 0).isDenied());
        assertTrue(ProtectionManager.checkFireSpread(level, 10, 0).isAllowed());
        assertTrue(ProtectionManager.checkCropTrample(level, 0, 0).isDenied());
        assertTrue(ProtectionManager.checkCropTrample(level, 10, 0).isAllowed());
        // Crop trampling is allowed in unprotected chunk (3, 0) as well as in farm.
        assertTrue(ProtectionManager.checkCropTrample(level, 3, 0).isAllowed());
    }

    @Test
    void authorizationFollowsTheRequiredLevel() throws Exception {
        for (int required = 2; required <= 4; required++) {
            // A file holding only the level, so every other setting takes its default and no areas
            // remain.
            Fixture.write("{\"required_permission_level\":" + required + "}");
            ProtectionManager.initialize(ProtectionConfig.load());
            assertTrue(ProtectionManager.isPlayerAuthorized(Fixture.player(level, required)));
            assertFalse(ProtectionManager.isPlayerAuthorized(Fixture.player(level, required - 1)));
        }
        // A null player is never authorized.
        assertFalse(ProtectionManager.isPlayerAuthorized(null));
    }

    @Test
    void savedConfigLoadsBack() throws Exception {
        configure(area("spawn", "\"pvp_enabled\":true", 0, 0, 1, 0));
        // Changes the live config in memory, then save writes it, and a fresh load must return the
        // change.
        ProtectionManager.getConfig().getProtectedAreas().get(0).getFlags().setHostileDespawnProximityRadius(3);
        ProtectionManager.getConfig().save();

        ProtectedArea area = ProtectionConfig.load().getProtectedAreas().get(0);
        assertEquals("spawn", area.getAreaId());
        assertEquals(2, area.getChunks().size());
        assertTrue(area.getFlags().isPvpEnabled());
        // no_fight_zone was never written in the test's JSON; it comes back true as the default.
        assertTrue(area.getFlags().isNoFightZone());
        assertEquals(3, area.getFlags().getHostileDespawnProximityRadius());
    }

    @Test
    void emptyOrMalformedFileGivesDefaultsAndStays() throws Exception {
        for (String broken : new String[] {"", "{\"protected_areas\": ["}) {
            Fixture.write(broken);
            ProtectionConfig config = ProtectionConfig.load();
            assertTrue(config.getProtectedAreas().isEmpty());
            assertEquals("minecraft:stick", config.getAdminToolItem());
            // A file that fails to parse gives an empty default config but is not overwritten.
            assertEquals(broken, Files.readString(Fixture.CONFIG));
        }
    }

    @Test
    void areaFlagsSetRefusesUnknownKeysAndTheRadius() {
        AreaFlags flags = new AreaFlags();
        assertTrue(flags.set("no_fight_zone", false));
        assertFalse(flags.isNoFightZone());
        assertFalse(flags.set("no_fight", true));
        // The radius is a number, so setting it by key with a boolean is refused and it stays 8.
        assertFalse(flags.set("hostile_despawn_proximity_radius", false));
        assertEquals(8, flags.getHostileDespawnProximityRadius());
    }
}
