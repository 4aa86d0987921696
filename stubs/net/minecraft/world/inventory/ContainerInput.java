// Stand-in for Minecraft's kinds of menu click.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, SWAP }
