// Stand-in for Minecraft's built-in registries; only the item registry is used.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // As the game's bootstrap does, the vanilla items are registered before any lookup.
        Items.bootstrap();
    }

    private BuiltInRegistries() {}
}
