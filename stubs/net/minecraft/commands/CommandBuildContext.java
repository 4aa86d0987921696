// Stand-in for Minecraft's command build context, handed to command registration; nothing reads it.
package net.minecraft.commands;

public class CommandBuildContext {
}
