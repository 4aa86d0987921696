// Stand-in for Minecraft's chat component: a plain line of text (formatting codes kept as typed).
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    /** The text as a console shows it, with the § formatting codes removed. */
    public String plain() {
        return text.replaceAll("§.", "");
    }
}
