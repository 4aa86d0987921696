// Stand-in for Minecraft's container menu: slots and the stack carried on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** A PICKUP click swaps the carried stack with the slot's stack; other kinds do nothing here. */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (input != ContainerInput.PICKUP || slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        ItemStack taken = slot.getItem();
        slot.set(carried);
        carried = taken;
    }
}
