// Stand-in for Minecraft's vanilla item list: the items the mod names, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item STICK = register("stick");
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item COMMAND_BLOCK = register("command_block");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item TNT = register("tnt");
    public static final Item WATER_BUCKET = register("water_bucket");
    public static final Item SHIELD = register("shield");
    public static final Item BOW = register("bow");
    public static final Item FEATHER = register("feather");
    public static final Item IRON_AXE = register("iron_axe");
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg");
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");
    public static final Item COMPASS = register("compass");
    public static final Item MAGMA_CREAM = register("magma_cream");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item DROPPER = register("dropper");
    public static final Item MINECART = register("minecart");
    public static final Item WHEAT = register("wheat");

    private Items() {}

    /** Called by BuiltInRegistries so that loading it registers these items. */
    public static void bootstrap() {}

    private static Item register(String path) {
        // Every item here is a plain Item, so none is a BlockItem, BowItem or other subclass as in
        // the game, and none carries properties such as stack size.
        return BuiltInRegistries.ITEM.register(new Identifier("minecraft", path), new Item());
    }
}
