/*
 * Drives the /chunkprotector command tree through Fixture's dispatcher and checks each command's
 * return value and the chat lines its source collects. The sources are a level-3 player and a
 * level-4 console. Most tests first call configure, which writes the config file and
 * re-initializes ProtectionManager so the areas are known. The admin tool is driven by useItemOn,
 * and the flag menu by reading slot names and calling AbstractContainerMenu.clicked.
 */
package chunck.protector;

import static chunck.protector.Fixture.area;
import static chunck.protector.Fixture.configure;
import static chunck.protector.Fixture.last;
import static chunck.protector.Fixture.name;
import static chunck.protector.Fixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chunck.protector.config.ProtectedArea;
import chunck.protector.config.ProtectionConfig;
import chunck.protector.handler.ProtectionManager;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

/** The /chunkprotector commands, the admin tool and the flag menu, as a player or the console uses them. */
class CommandsTest {
    /**
     * JUnit builds a new CommandsTest for each test method, so every test gets its own level and
     * players.
     */
    private final ServerLevel level = new ServerLevel();
    /**
     * Level 3 is the lowest level that levelsBelowThreeCannotUseTheCommand shows getting through.
     */
    private final ServerPlayer admin = Fixture.player(level, 3);
    /**
     * A source with no player: commands that need a position answer it with a refusal and return
     * 0.
     */
    private final CommandSourceStack console = new CommandSourceStack(null, new PermissionSet(4));

    /**
     * Right-clicks block (x, 64, z) with the admin's main-hand item; the chunk is the block
     * coordinates shifted right by 4, so use(20, -3) hits chunk (1, -1).
     */
    private InteractionResult use(int x, int z) {
        return admin.gameMode.useItemOn(admin, level, admin.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(new BlockPos(x, 64, z)));
    }

    /**
     * Reads through a fresh load of the file, so a passing assert shows the command saved its
     * change.
     */
    private static ProtectedArea savedArea(int index) {
        return ProtectionConfig.load().getProtectedAreas().get(index);
    }

    @Test
    void listAnswersTheAreasAndReloadRereadsTheFile() throws Exception {
        configure();
        assertEquals(0, run(console, "chunkprotector list"));
        assertEquals(List.of("No protected areas configured."), console.messages);

        // Rewrites the file without telling the manager; list sees the area with chunks (0, 0) and
        // (1, 0) only after the reload command.
        Fixture.write("{\"protected_areas\":[" + area("spawn", "", 0, 0, 1, 0) + "]}");
        run(console, "chunkprotector reload");
        assertEquals(1, run(console, "chunkprotector list"));
        // Index 0 is the empty answer and index 1 the reload reply, so the new listing starts at
        // 2.
        assertEquals(List.of("=== Protected Areas ===", "- spawn (2 chunks)"), console.messages.subList(2, 4));
    }

    @Test
    void checkAnswersTheAreaUnderThePlayer() throws Exception {
        // Only pvp_enabled comes from the file; the other four printed flags are defaults.
        configure(area("spawn", "\"pvp_enabled\":true", 0, 0));
        run(admin, "chunkprotector check");
        assertEquals(List.of("=== Area: spawn ===", "Chunk: 0, 0", "Flags:", "  pvp_enabled: true",
                "  block_edit_admin_only: true", "  tnt_explosions_allowed: false", "  no_flight_zone: true",
                "  hostile_despawn_radius: 8"), admin.messages);

        // Block (40, -1) is in chunk (40 >> 4, -1 >> 4) = (2, -1), outside the one-chunk area.
        admin.setPos(40, 64, -1);
        run(admin, "chunkprotector check");
        assertEquals("Current chunk (2, -1) is not protected.", last(admin.messages));

        assertEquals(0, run(console, "chunkprotector check"));
        assertEquals("Only players can use this command.", last(console.messages));
    }

    @Test
    void menusOpenTheFlagMenuOfAnArea() throws Exception {
        configure(area("spawn", "", 0, 0));
        run(admin, "chunkprotector menu");
        AbstractContainerMenu menu = admin.containerMenu;
        assertEquals("PvP Enabled [OFF]", name(menu.slots.get(0).getItem()));
        assertEquals("Animal Breeding [OFF]", name(menu.slots.get(17).getItem()));
        // The menu has 27 slots: 0 to 17 carry a flag name ending in [ON] or [OFF], and 18 to 26
        // do not.
        for (int slot = 0; slot < 27; slot++) {
            String name = name(menu.slots.get(slot).getItem());
            assertEquals(slot < 18, name != null && name.matches(".+ \\[(ON|OFF)]"), "slot " + slot);
        }

        // Naming the area opens its menu wherever the admin stands.
        run(admin, "chunkprotector area spawn menu");
        assertEquals("Admin Edit Only [ON]", name(admin.containerMenu.slots.get(1).getItem()));
        assertEquals(0, run(admin, "chunkprotector area nowhere menu"));
        assertEquals("Area 'nowhere' not found.", last(admin.messages));

        // Chunk (6, 6) is unprotected and nothing is selected, so menu finds no area and returns
        // 0.
        admin.setPos(100, 64, 100);
        assertEquals(0, run(admin, "chunkprotector menu"));
        assertEquals("No area selected or stood on.", last(admin.messages));
    }

    @Test
    void toolsAreGivenNamed() throws Exception {
        run(admin, "chunkprotector tool stick");
        run(admin, "chunkprotector tool shovel");
        List<ItemStack> items = admin.getInventory().items;
        assertSame(Items.STICK, items.get(0).getItem());
        assertEquals("Admin Protection Tool", name(items.get(0)));
        assertSame(Items.NETHERITE_SHOVEL, items.get(1).getItem());
        assertEquals("Claim Tool", name(items.get(1)));
    }

    @Test
    void adminToolTogglesTheClickedChunk() throws Exception {
        configure();
        run(admin, "chunkprotector tool stick");
        // Holding the stick makes the click a tool use: it returns SUCCESS and toggles chunk (1,
        // -1) into the selection.
        assertEquals(InteractionResult.SUCCESS, use(20, -3));
        assertEquals("+ Chunk 1, -1 selected (1 chunks)", last(admin.messages));
        run(admin, "chunkprotector selection");
        // The two earlier replies come first, so the listing is read from index 2.
        assertEquals(List.of("=== Chunk Selection (1 chunks) ===", "- (1, -1)"), admin.messages.subList(2, 4));

        // A second click on the same chunk removes it, and a third adds it back so that clear has
        // a chunk to remove.
        use(20, -3);
        assertEquals("- Chunk 1, -1 deselected (0 chunks)", last(admin.messages));
        use(20, -3);
        run(admin, "chunkprotector selection clear");
        assertEquals(0, run(admin, "chunkprotector selection"));
        assertTrue(last(admin.messages).startsWith("No chunks selected."));
    }

    @Test
    void areaCreateSavesTheSelectionAsAnArea() throws Exception {
        // The existing area at chunk (9, 9) takes the id spawn but none of the chunks clicked
        // below.
        configure(area("spawn", "", 9, 9));
        assertEquals(0, run(admin, "chunkprotector area create home"));
        assertEquals("No chunks selected. Right-click blocks with the Admin Protection Tool first.", last(admin.messages));

        run(admin, "chunkprotector tool stick");
        // Blocks (0, 0) and (16, 0) fall in chunks (0, 0) and (1, 0).
        use(0, 0);
        use(16, 0);
        assertEquals(0, run(admin, "chunkprotector area create spawn"));
        assertEquals("Area 'spawn' already exists.", last(admin.messages));

        // On success the command returns 1, empties the selection and saves the area after spawn,
        // hence index 1.
        assertEquals(1, run(admin, "chunkprotector area create home"));
        assertEquals("Area 'home' created with 2 chunks.", last(admin.messages));
        assertTrue(ProtectionManager.getSelection(admin.getUUID()).isEmpty());
        assertEquals("home", savedArea(1).getAreaId());
        assertEquals(2, savedArea(1).getChunks().size());

        // Block (20, 0) is in chunk (1, 0), one of the new area's chunks.
        admin.setPos(20, 64, 0);
        run(admin, "chunkprotector check");
        assertTrue(admin.messages.contains("=== Area: home ==="));
    }

    @Test
    void toggleFromTheConsoleSavesTheFlag() throws Exception {
        configure(area("spawn", "", 0, 0));
        assertEquals(1, run(console, "chunkprotector area spawn toggle pvp_enabled true"));
        assertTrue(savedArea(0).getFlags().isPvpEnabled());

        // Flag keys must match in full, so pvp is unknown.
        run(console, "chunkprotector area spawn toggle pvp true");
        assertEquals("Unknown flag: pvp", last(console.messages));
        assertEquals(0, run(console, "chunkprotector area market toggle pvp_enabled true"));
        assertEquals("Area 'market' not found.", last(console.messages));
    }

    @Test
    void suggestionsOfferAreaIdsAndFlagKeys() throws Exception {
        configure(area("spawn", "", 0, 0), area("market", "", 4, 4));
        // A line ending in a space asks for the next word, here the area id.
        List<String> ids = Fixture.dispatcher().getCompletionSuggestions("chunkprotector area ", console).getList();
        assertTrue(ids.containsAll(List.of("spawn", "market")), ids.toString());
        List<String> flags = Fixture.dispatcher()
                .getCompletionSuggestions("chunkprotector area spawn toggle no_f", console).getList();
        // Sorted so the assert does not depend on suggestion order; both keys start with no_f.
        assertEquals(List.of("no_fight_zone", "no_flight_zone"), flags.stream().sorted().toList());
    }

    @Test
    void levelsBelowThreeCannotUseTheCommand() throws Exception {
        ServerPlayer gamemaster = Fixture.player(level, 2);
        // A level-2 source cannot reach the command, so the dispatcher throws before any reply.
        assertThrows(CommandSyntaxException.class, () -> run(gamemaster, "chunkprotector info"));
        assertTrue(gamemaster.messages.isEmpty());
    }

    @Test
    void pickupOnAFlagSlotTogglesTheFlag() throws Exception {
        configure(area("spawn", "", 0, 0));
        run(admin, "chunkprotector menu");
        AbstractContainerMenu menu = admin.containerMenu;

        // QUICK_MOVE leaves the flag unchanged; only PICKUP toggles it.
        menu.clicked(0, 0, ContainerInput.QUICK_MOVE, admin);
        assertEquals("PvP Enabled [OFF]", name(menu.slots.get(0).getItem()));

        // PICKUP turns pvp on, renames the slot, leaves the cursor empty and saves the file.
        menu.clicked(0, 0, ContainerInput.PICKUP, admin);
        assertEquals("PvP Enabled [ON]", name(menu.slots.get(0).getItem()));
        assertSame(ItemStack.EMPTY, menu.getCarried());
        assertTrue(savedArea(0).getFlags().isPvpEnabled());

        // Slot 20 has no flag, so the click acts as in any container and puts the carried stick
        // there.
        menu.setCarried(new ItemStack(Items.STICK));
        menu.clicked(20, 0, ContainerInput.PICKUP, admin);
        assertSame(Items.STICK, menu.slots.get(20).getItem().getItem());
    }
}
