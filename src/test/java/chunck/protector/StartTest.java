/*
 * Starts the server from a clean state and checks that it writes the default config file and
 * registers the command. It deletes the config file and its folder first; deleteIfExists throws if
 * other files remain in the folder. The info command must answer a level-4 console with 13 lines.
 */
package chunck.protector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Files;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.PermissionSet;

import org.junit.jupiter.api.Test;

import standin.Server;

class StartTest {

    @Test
    void startWritesTheDefaultConfigAndRegistersTheCommand() throws Exception {
        Files.deleteIfExists(Fixture.CONFIG);
        Files.deleteIfExists(Fixture.CONFIG.getParent());

        // Startup writes the file before the reads below.
        CommandDispatcher<CommandSourceStack> dispatcher = Server.launch();

        String saved = Files.readString(Fixture.CONFIG);
        assertTrue(saved.contains("\"admin_tool_item\": \"minecraft:stick\""), saved);
        assertTrue(saved.contains("\"required_permission_level\": 4"), saved);
        assertTrue(saved.contains("\"protected_areas\": []"), saved);

        CommandSourceStack console = new CommandSourceStack(null, new PermissionSet(4));
        assertEquals(1, dispatcher.execute("chunkprotector info", console));
        // The header comes first and the toggle usage line is the last of the 13.
        assertEquals(13, console.messages.size());
        assertEquals("=== ChunkProtector v1.0 ===", console.messages.get(0));
        assertEquals("/chunkprotector area <id> toggle <flag> <true|false>", console.messages.get(12));
    }
}
