/*
 * Builds config JSON text, writes it to config/chunk_protector.json and re-initializes
 * ProtectionManager from it, so each test starts from known areas. The first dispatcher request
 * launches the server once and caches its command tree in a static field, which all test classes
 * then share. The run overloads feed commands to that tree, and last and name read back chat lines
 * and item names.
 */
package chunck.protector;

import chunck.protector.config.ProtectionConfig;
import chunck.protector.handler.ProtectionManager;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.ItemStack;

import standin.Server;

/** The config file, the server's command tree and players, shared by the tests. */
final class Fixture {
    /**
     * Relative to the working directory, so the tests read and write the same file the mod loads.
     */
    static final Path CONFIG = Path.of("config", "chunk_protector.json");
    /**
     * Static and set on first use, so the command tree survives across tests and test classes.
     */
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    private Fixture() {}

    /** An area as the config file holds it; chunks are x, z pairs. */
    static String area(String id, String flags, int... chunks) {
        StringJoiner list = new StringJoiner(",");
        // Steps through the varargs in pairs; area("a", "", 0, 0, 1, 0) gives chunks {x 0, z 0}
        // and {x 1, z 0}. An odd count throws on chunks[i + 1].
        for (int i = 0; i < chunks.length; i += 2) {
            list.add("{\"x\":" + chunks[i] + ",\"z\":" + chunks[i + 1] + "}");
        }
        return "{\"area_id\":\"" + id + "\",\"chunks\":[" + list + "],\"flags\":{" + flags + "}}";
    }

    /**
     * Creates the config folder if needed and replaces any earlier content of the file.
     */
    static void write(String configJson) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, configJson);
    }

    /** Writes a config of these areas and hands it to ProtectionManager, as the mod's start does. */
    static void configure(String... areas) throws IOException {
        write("{\"protected_areas\":[" + String.join(",", areas) + "]}");
        // The file is loaded after writing, so the manager sees exactly these areas and drops the
        // earlier ones.
        ProtectionManager.initialize(ProtectionConfig.load());
    }

    static ServerPlayer player(ServerLevel level, int permissionLevel) {
        return new ServerPlayer(level, new PermissionSet(permissionLevel));
    }

    static CommandDispatcher<CommandSourceStack> dispatcher() throws Exception {
        if (dispatcher == null) {
            dispatcher = Server.launch();
        }
        return dispatcher;
    }

    static int run(CommandSourceStack source, String command) throws Exception {
        return dispatcher().execute(command, source);
    }

    static int run(ServerPlayer player, String command) throws Exception {
        return run(player.createCommandSourceStack(), command);
    }

    static String last(List<String> messages) {
        // Throws IndexOutOfBoundsException on an empty list.
        return messages.get(messages.size() - 1);
    }

    static String name(ItemStack stack) {
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        // Gives null for an unnamed stack, which the menu test uses to tell empty slots from flag
        // slots.
        return name == null ? null : name.plain();
    }
}
