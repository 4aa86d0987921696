/*
 * Registers the admin-only /chunkprotector Brigadier command tree and implements each handler
 * behind it. Handlers fetch the current config from ProtectionManager at call time and look areas
 * up either by the player's current chunk or by exact id. Flag toggles and new areas change that
 * config object in memory and are then written out with config.save. New areas are built from a
 * per-player chunk selection kept in ProtectionManager by UUID. Flag menus open as a three-row
 * chest backed by FlagContainer. Handlers return 1 on success and 0 on failure, and send chat
 * feedback in both cases.
 */
package chunck.protector.command;

import chunck.protector.config.AreaFlags;
import chunck.protector.config.ProtectedArea;
import chunck.protector.config.ProtectionConfig;
import chunck.protector.gui.FlagContainer;
import chunck.protector.handler.ProtectionManager;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

public class ChunkProtectorCommand {

    /**
     * Flag names offered as tab completions and walked by sendAreaMenu. Set.of has no fixed
     * iteration order, so suggestions and listed lines can appear in any order. The toggle command
     * does not check against this set; AreaFlags.set decides which keys it accepts.
     */
    private static final Set<String> FLAG_KEYS = Set.of(
            "pvp_enabled",
            "block_edit_admin_only",
            "ender_pearls_allowed",
            "tnt_explosions_allowed",
            "liquid_flow_allowed",
            "griefing_protection_active",
            "projectiles_disabled",
            "no_flight_zone",
            "no_fight_zone",
            "mob_spawning_allowed",
            "wither_creeper_grief_allowed",
            "hostile_despawn_proximity_radius",
            "sulfur_cube_damage_disabled"
    );

    /**
     * Builds one tree under the chunkprotector literal. The requires check on the root gates every
     * subcommand, so a source without admin command permission can't run any branch. Under area,
     * Brigadier prefers a matching literal over an argument, so area create x reaches
     * executeAreaCreate.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("chunkprotector")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                        .then(Commands.literal("info")
                                .executes(ctx -> executeInfo(ctx.getSource())))
                        .then(Commands.literal("reload")
                                .executes(ctx -> executeReload(ctx.getSource())))
                        .then(Commands.literal("list")
                                .executes(ctx -> executeList(ctx.getSource())))
                        .then(Commands.literal("check")
                                .executes(ctx -> executeCheck(ctx.getSource())))
                        .then(Commands.literal("menu")
                                .executes(ctx -> executeMenu(ctx.getSource())))
                        .then(Commands.literal("tool")
                                .then(Commands.literal("stick")
                                        .executes(ctx -> executeToolStick(ctx.getSource())))
                                .then(Commands.literal("shovel")
                                        .executes(ctx -> executeToolShovel(ctx.getSource()))))
                        .then(Commands.literal("selection")
                                .executes(ctx -> executeSelection(ctx.getSource()))
                                .then(Commands.literal("clear")
                                        .executes(ctx -> executeSelectionClear(ctx.getSource()))))
                        .then(Commands.literal("area")
                                .then(Commands.literal("create")
                                        .then(Commands.argument("id", StringArgumentType.word())
                                                .executes(ctx -> executeAreaCreate(ctx))))
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .suggests(ChunkProtectorCommand::suggestAreaIds)
                                        .then(Commands.literal("menu")
                                                .executes(ctx -> executeAreaMenu(ctx)))
                                        .then(Commands.literal("toggle")
                                                .then(Commands.argument("flag", StringArgumentType.word())
                                                        .suggests(ChunkProtectorCommand::suggestFlagKeys)
                                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                                .executes(ctx -> executeAreaToggle(ctx))))))
        ));
    }

    /**
     * Reads the config when suggestions are requested, so ids added by area create or a reload
     * appear without registering again. With no config or a null area list it returns an empty
     * suggestion set.
     */
    private static CompletableFuture<Suggestions> suggestAreaIds(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        ProtectionConfig config = ProtectionManager.getConfig();
        if (config != null && config.getProtectedAreas() != null) {
            for (ProtectedArea area : config.getProtectedAreas()) {
                builder.suggest(area.getAreaId());
            }
        }
        return builder.buildFuture();
    }

    /**
     * Offers every key in FLAG_KEYS regardless of which area id was typed before it.
     */
    private static CompletableFuture<Suggestions> suggestFlagKeys(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        for (String key : FLAG_KEYS) {
            builder.suggest(key);
        }
        return builder.buildFuture();
    }

    /**
     * Prints fixed usage lines and always returns 1.
     */
    private static int executeInfo(CommandSourceStack source) {
        source.sendSystemMessage(Component.literal("§6=== ChunkProtector v1.0 ==="));
        source.sendSystemMessage(Component.literal("§e/chunkprotector info"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector reload"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector list"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector check"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector menu"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector tool stick"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector tool shovel"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector selection"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector selection clear"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector area create <id>"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector area <id> menu"));
        source.sendSystemMessage(Component.literal("§e/chunkprotector area <id> toggle <flag> <true|false>"));
        return 1;
    }

    /**
     * Loads the config from disk again and replaces ProtectionManager's copy, so later handlers
     * that call ProtectionManager.getConfig see the reloaded areas. The true argument to
     * sendSuccess also broadcasts the message to other operators.
     */
    private static int executeReload(CommandSourceStack source) {
        ProtectionConfig config = ProtectionConfig.load();
        ProtectionManager.initialize(config);
        source.sendSuccess(() -> Component.literal("§aChunkProtector config reloaded."), true);
        return 1;
    }

    private static int executeList(CommandSourceStack source) {
        ProtectionConfig config = ProtectionManager.getConfig();
        // Returns 0 when there is nothing to list: no config, a null area list, or an empty one.
        if (config == null || config.getProtectedAreas() == null || config.getProtectedAreas().isEmpty()) {
            source.sendSystemMessage(Component.literal("§eNo protected areas configured."));
            return 0;
        }

        source.sendSystemMessage(Component.literal("§6=== Protected Areas ==="));
        for (ProtectedArea area : config.getProtectedAreas()) {
            source.sendSystemMessage(Component.literal("§e- " + area.getAreaId() + " §7(" + area.getChunks().size() + " chunks)"));
        }
        return 1;
    }

    /**
     * Reports the area covering the player's current chunk, if any. It shows only four boolean
     * flags plus the despawn radius, not every key in FLAG_KEYS.
     */
    private static int executeCheck(CommandSourceStack source) {
        // Non-player sources such as the server console have no chunk position, so they get an
        // error and 0.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        ChunkPos pos = player.chunkPosition();
        // The lookup receives the player's level as well as the chunk coordinates, not the
        // coordinates alone.
        ProtectedArea area = ProtectionManager.getAreaForChunk(player.level(), pos.x(), pos.z());

        if (area == null) {
            source.sendSystemMessage(Component.literal("§aCurrent chunk (§f" + pos.x() + ", " + pos.z() + "§a) is §enot protected§a."));
        } else {
            source.sendSystemMessage(Component.literal("§6=== Area: " + area.getAreaId() + " ==="));
            source.sendSystemMessage(Component.literal("§eChunk: §f" + pos.x() + ", " + pos.z()));
            source.sendSystemMessage(Component.literal("§eFlags:"));
            AreaFlags flags = area.getFlags();
            source.sendSystemMessage(Component.literal("  §7pvp_enabled: " + (flags.isPvpEnabled() ? "§atrue" : "§cfalse")));
            source.sendSystemMessage(Component.literal("  §7block_edit_admin_only: " + (flags.isBlockEditAdminOnly() ? "§atrue" : "§cfalse")));
            source.sendSystemMessage(Component.literal("  §7tnt_explosions_allowed: " + (flags.areTntExplosionsAllowed() ? "§atrue" : "§cfalse")));
            source.sendSystemMessage(Component.literal("  §7no_flight_zone: " + (flags.isNoFlightZone() ? "§atrue" : "§cfalse")));
            source.sendSystemMessage(Component.literal("  §7hostile_despawn_radius: §f" + flags.getHostileDespawnProximityRadius()));
        }
        return 1;
    }

    /**
     * Opens the flag menu for the area the player stands in. Unlike area <id> menu it needs no id,
     * but it returns 0 when the current chunk belongs to no area.
     */
    private static int executeMenu(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        ChunkPos pos = player.chunkPosition();
        ProtectedArea area = ProtectionManager.getAreaForChunk(player.level(), pos.x(), pos.z());

        if (area == null) {
            source.sendSystemMessage(Component.literal("§cNo area selected or stood on."));
            return 0;
        }

        openFlagMenu(player, area);
        return 1;
    }

    /**
     * Gives a stick whose CUSTOM_NAME component is set to the formatted text Admin Protection
     * Tool.
     */
    private static int executeToolStick(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        ItemStack stick = new ItemStack(Items.STICK);
        stick.set(DataComponents.CUSTOM_NAME,
                Component.literal("§6§lAdmin Protection Tool"));
        // Inventory.add returns false when the stack can't be placed. The command then reports a
        // full inventory and returns 0, and the item is not dropped.
        if (!player.getInventory().add(stick)) {
            source.sendSystemMessage(Component.literal("§cYour inventory is full."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("§aYou received the Admin Protection Tool (Stick)."), true);
        return 1;
    }

    /**
     * Works the same way as the stick command, but hands out a netherite shovel named Claim Tool.
     */
    private static int executeToolShovel(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        ItemStack shovel = new ItemStack(Items.NETHERITE_SHOVEL);
        shovel.set(DataComponents.CUSTOM_NAME,
                Component.literal("§6§lClaim Tool"));
        if (!player.getInventory().add(shovel)) {
            source.sendSystemMessage(Component.literal("§cYour inventory is full."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("§aYou received the Claim Tool (Netherite Shovel)."), true);
        return 1;
    }

    /**
     * Matches the id exactly and case-sensitively, and the first area in list order with that id
     * wins. For example, spawn does not open an area saved as Spawn.
     */
    private static int executeAreaMenu(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        String areaId = StringArgumentType.getString(ctx, "id");
        ProtectionConfig config = ProtectionManager.getConfig();
        if (config == null || config.getProtectedAreas() == null) {
            source.sendSystemMessage(Component.literal("§cNo areas configured."));
            return 0;
        }

        for (ProtectedArea area : config.getProtectedAreas()) {
            if (area.getAreaId().equals(areaId)) {
                openFlagMenu(player, area);
                return 1;
            }
        }

        source.sendSystemMessage(Component.literal("§cArea '" + areaId + "' not found."));
        return 0;
    }

    /**
     * Needs no player, so it also works from the console. When AreaFlags.set accepts the key, the
     * in-memory flag changes first and the whole config is then written to disk.
     */
    private static int executeAreaToggle(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String areaId = StringArgumentType.getString(ctx, "id");
        String flagKey = StringArgumentType.getString(ctx, "flag");
        boolean value = BoolArgumentType.getBool(ctx, "value");

        ProtectionConfig config = ProtectionManager.getConfig();
        if (config == null || config.getProtectedAreas() == null) {
            source.sendSystemMessage(Component.literal("§cNo areas configured."));
            return 0;
        }

        for (ProtectedArea area : config.getProtectedAreas()) {
            if (area.getAreaId().equals(areaId)) {
                // set returns false for a key it does not know; the config is saved only for a
                // known key.
                if (area.getFlags().set(flagKey, value)) {
                    config.save();
                    source.sendSuccess(() -> Component.literal("§aFlag '" + flagKey + "' set to " + value + " for area '" + areaId + "'."), true);
                } else {
                    source.sendSystemMessage(Component.literal("§cUnknown flag: " + flagKey));
                }
                // Returns 1 once the area is found, even if the flag key was rejected.
                return 1;
            }
        }

        source.sendSystemMessage(Component.literal("§cArea '" + areaId + "' not found."));
        return 0;
    }

    /**
     * Lists the chunks this player has picked, as stored under their UUID in ProtectionManager.
     */
    private static int executeSelection(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        // isEmpty is called directly, so this path expects getSelection to return a set rather
        // than null for a player who has selected nothing.
        Set<ProtectedArea.ChunkPosDef> sel = ProtectionManager.getSelection(player.getUUID());
        if (sel.isEmpty()) {
            source.sendSystemMessage(Component.literal("§eNo chunks selected. Right-click blocks with the Admin Protection Tool to select chunks."));
            return 0;
        }

        source.sendSystemMessage(Component.literal("§6=== Chunk Selection (" + sel.size() + " chunks) ==="));
        for (ProtectedArea.ChunkPosDef def : sel) {
            source.sendSystemMessage(Component.literal("§e- (" + def.x + ", " + def.z + ")"));
        }
        return 1;
    }

    /**
     * Clears only this player's selection and always reports success.
     */
    private static int executeSelectionClear(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        ProtectionManager.clearSelection(player.getUUID());
        source.sendSystemMessage(Component.literal("§aSelection cleared."));
        return 1;
    }

    /**
     * Turns the player's selection into a new named area. The checks run in order: non-empty
     * selection, loaded config, unused id. Only then is the area appended and saved, and the
     * selection cleared.
     */
    private static int executeAreaCreate(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendSystemMessage(Component.literal("§cOnly players can use this command."));
            return 0;
        }

        String areaId = StringArgumentType.getString(ctx, "id");
        Set<ProtectedArea.ChunkPosDef> sel = ProtectionManager.getSelection(player.getUUID());
        if (sel.isEmpty()) {
            source.sendSystemMessage(Component.literal("§cNo chunks selected. Right-click blocks with the Admin Protection Tool first."));
            return 0;
        }

        ProtectionConfig config = ProtectionManager.getConfig();
        if (config == null) {
            source.sendSystemMessage(Component.literal("§cConfiguration not loaded."));
            return 0;
        }

        // The duplicate check uses case-sensitive equals, so Spawn and spawn can exist as separate
        // areas.
        for (ProtectedArea existing : config.getProtectedAreas()) {
            if (existing.getAreaId().equals(areaId)) {
                source.sendSystemMessage(Component.literal("§cArea '" + areaId + "' already exists."));
                return 0;
            }
        }

        // The selection is copied into a new ArrayList, so clearing the selection afterwards
        // leaves the area's chunk list intact.
        ProtectedArea area = new ProtectedArea(areaId, new ArrayList<>(sel));
        // The area is added to the config object returned by ProtectionManager.getConfig and saved
        // before the selection is cleared.
        config.getProtectedAreas().add(area);
        config.save();

        ProtectionManager.clearSelection(player.getUUID());
        source.sendSuccess(() -> Component.literal("§aArea '" + areaId + "' created with " + sel.size() + " chunks."), true);
        return 1;
    }

    /**
     * Builds a new FlagContainer for the area on each call and shows it as a chest menu titled
     * with the area id. ChestMenu.threeRows expects a container with 27 slots.
     */
    private static void openFlagMenu(ServerPlayer player, ProtectedArea area) {
        FlagContainer container = new FlagContainer(area);
        player.openMenu(new SimpleMenuProvider(
                (syncId, inv, p) -> ChestMenu.threeRows(syncId, inv, container),
                Component.literal("§6Flag Menu - " + area.getAreaId())
        ));
    }

    /**
     * Prints the chunk count and each boolean flag with its current value, followed by the command
     * that would flip it. For example, pvp_enabled set to true is shown with toggle pvp_enabled
     * false.
     */
    private static void sendAreaMenu(CommandSourceStack source, ProtectedArea area) {
        source.sendSystemMessage(Component.literal("§6=== Area: " + area.getAreaId() + " ==="));
        source.sendSystemMessage(Component.literal("§7Chunks: " + area.getChunks().size()));
        source.sendSystemMessage(Component.literal("§eFlags:"));
        AreaFlags flags = area.getFlags();
        for (String key : FLAG_KEYS) {
            // The radius is not a boolean and getFlagBool has no case for it, so it is skipped
            // rather than shown as false.
            if (key.equals("hostile_despawn_proximity_radius")) continue;
            boolean val = getFlagBool(flags, key);
            String colored = val ? "§atrue" : "§cfalse";
            source.sendSystemMessage(Component.literal("  §7" + key + ": " + colored + "  §8[/chunkprotector area " + area.getAreaId() + " toggle " + key + " " + !val + "]"));
        }
    }

    /**
     * Maps a flag key to its AreaFlags getter. Any key without a case, including the radius key or
     * a misspelling, yields false.
     */
    private static boolean getFlagBool(AreaFlags flags, String key) {
        return switch (key) {
            case "pvp_enabled" -> flags.isPvpEnabled();
            case "block_edit_admin_only" -> flags.isBlockEditAdminOnly();
            case "ender_pearls_allowed" -> flags.areEnderPearlsAllowed();
            case "tnt_explosions_allowed" -> flags.areTntExplosionsAllowed();
            case "liquid_flow_allowed" -> flags.isLiquidFlowAllowed();
            case "griefing_protection_active" -> flags.isGriefingProtectionActive();
            case "projectiles_disabled" -> flags.areProjectilesDisabled();
            case "no_flight_zone" -> flags.isNoFlightZone();
            case "no_fight_zone" -> flags.isNoFightZone();
            case "mob_spawning_allowed" -> flags.isMobSpawningAllowed();
            case "wither_creeper_grief_allowed" -> flags.isWitherCreeperGriefAllowed();
            case "sulfur_cube_damage_disabled" -> flags.isSulfurCubeDamageDisabled();
            default -> false;
        };
    }
}
