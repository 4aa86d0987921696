// Stand-in for Minecraft's server-side player: its game mode, command source and open menu.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, PermissionSet permissions) {
        super(level, permissions);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void tick() {
    }

    public void openMenu(SimpleMenuProvider provider) {
        // Ids count up without wrapping, and no open menu is closed first, unlike the game's
        // openMenu.
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        System.out.println("[menu opened: " + provider.getDisplayName().plain() + "]");
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissions());
    }
}
