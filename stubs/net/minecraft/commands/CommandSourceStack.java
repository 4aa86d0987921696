// Stand-in for Minecraft's command source: a player, or the server console when the entity is null.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    /** What the console received, formatting removed; a player's lines go to the player. */
    public final List<String> messages = new ArrayList<>();
    private final Entity entity;
    private final PermissionSet permissions;

    public CommandSourceStack(Entity entity, PermissionSet permissions) {
        this.entity = entity;
        this.permissions = permissions;
    }

    public Entity getEntity() {
        return entity;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof Player player) {
            player.sendSystemMessage(message);
        } else {
            messages.add(message.plain());
            System.out.println(message.plain());
        }
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // Ignores broadcastToAdmins, which in the game also shows the line to other operators.
        sendSystemMessage(message.get());
    }
}
