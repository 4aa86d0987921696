// Stand-in for Minecraft's namespaced id ("minecraft:stick").
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /** Answers null for an id that is not "[namespace:]path" in Minecraft's allowed characters. */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        // ":stick" gives null here; the game reads it as minecraft:stick.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new Identifier(namespace, path);
    }
}
