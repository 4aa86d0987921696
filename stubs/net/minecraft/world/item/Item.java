// Stand-in for Minecraft's item type; items are told apart by identity.
package net.minecraft.world.item;

public class Item {
}
