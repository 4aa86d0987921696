// Stand-in for Minecraft's player: inventory, abilities, operator level and the chat lines received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    /** Every chat line this player received, formatting removed. */
    public final List<String> messages = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final PermissionSet permissions;

    public Player(Level level, PermissionSet permissions) {
        super(level);
        this.permissions = permissions;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand always holds nothing in this stub, unlike the game.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : ItemStack.EMPTY;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message.plain());
        System.out.println(message.plain());
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // The entity is placed at the player but not added to the level, unlike the server game,
        // which adds it.
        ItemEntity item = new ItemEntity(level(), stack);
        item.setPos(getX(), getY(), getZ());
        return item;
    }
}
