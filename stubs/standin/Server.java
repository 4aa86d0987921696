// Stand-in for the Minecraft dedicated server with Fabric Loader: it calls the mod's entrypoints, fires
// command registration, puts one player in a level and reads console lines from standard input.
package standin;

import com.google.gson.JsonElement;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.phys.BlockHitResult;

public final class Server {
    private Server() {}

    /** Runs the "main" entrypoints of fabric.mod.json, then registers commands with a new dispatcher. */
    public static CommandDispatcher<CommandSourceStack> launch() throws Exception {
        for (JsonElement entrypoint : Main.modJson().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            Class<?> type = Class.forName(entrypoint.getAsString());
            ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker()
                .register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
        return dispatcher;
    }

    /**
     * Console lines: "/command" runs as the player, "tp x z" moves the player, "use x y z" right-clicks
     * that block with the main-hand item, "click slot" clicks the open menu, anything else runs as the
     * console. The player's operator level is the first argument, 4 if none.
     */
    public static void run(String[] args) throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = launch();
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, new PermissionSet(args.length > 0 ? Integer.parseInt(args[0]) : 4));
        CommandSourceStack console = new CommandSourceStack(null, new PermissionSet(4));
        System.out.println("Done! One player (level " + player.permissions().level() + ") is in chunk (0, 0).");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" +");
            try {
                // On a real dedicated server, a console line with a leading slash still runs as
                // the console; here it runs as the player.
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), player.createCommandSourceStack());
                } else if (words[0].equals("tp")) {
                    player.setPos(Double.parseDouble(words[1]), player.getY(), Double.parseDouble(words[2]));
                } else if (words[0].equals("use")) {
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    System.out.println("[use: " + player.gameMode.useItemOn(player, level,
                            player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND,
                            new BlockHitResult(pos)) + "]");
                } else if (words[0].equals("click")) {
                    int slot = Integer.parseInt(words[1]);
                    player.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, player);
                    Component name = player.containerMenu.slots.get(slot).getItem().get(DataComponents.CUSTOM_NAME);
                    System.out.println("[slot " + slot + ": " + (name != null ? name.plain() : "empty") + "]");
                } else if (!line.isBlank()) {
                    dispatcher.execute(line, console);
                }
            } catch (CommandSyntaxException e) {
                System.out.println("Command error: " + e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }
}
