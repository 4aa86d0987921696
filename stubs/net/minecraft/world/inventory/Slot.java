// Stand-in for Minecraft's menu slot: one place of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final SimpleContainer container;
    private final int index;

    public Slot(SimpleContainer container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }

    public void set(ItemStack stack) {
        container.setItem(index, stack);
    }
}
