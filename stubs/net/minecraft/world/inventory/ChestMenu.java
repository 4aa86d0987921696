// Stand-in for Minecraft's chest menu; the player's own inventory slots are left out.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private ChestMenu(SimpleContainer container, int rows) {
        for (int i = 0; i < rows * 9; i++) {
            slots.add(new Slot(container, i));
        }
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, SimpleContainer container) {
        return new ChestMenu(container, 3);
    }
}
