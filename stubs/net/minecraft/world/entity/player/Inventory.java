// Stand-in for Minecraft's player inventory: the stacks taken in, the last one held in the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    /** False when the 36 slots of the main inventory, one stack each, are full. */
    public boolean add(ItemStack stack) {
        // Stacks never merge here, unlike the game's inventory.
        return items.size() < 36 && items.add(stack);
    }

    public ItemStack getSelectedItem() {
        return items.isEmpty() ? ItemStack.EMPTY : items.get(items.size() - 1);
    }
}
