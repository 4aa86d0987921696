/*
 * Immutable result of a protection check: a permit or a denial, with an optional message for the
 * player. allow always carries a null message; deny keeps whatever message it is given, null
 * included.
 */
package chunck.protector.handler;

import net.minecraft.network.chat.Component;

public class ProtectionResult {
    private final boolean allowed;
    private final Component message;

    private ProtectionResult(boolean allowed, Component message) {
        this.allowed = allowed;
        this.message = message;
    }

    public static ProtectionResult allow() {
        return new ProtectionResult(true, null);
    }

    /**
     * A null message makes a silent denial, and getMessage then returns null.
     */
    public static ProtectionResult deny(Component message) {
        return new ProtectionResult(false, message);
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isDenied() {
        return !allowed;
    }

    public Component getMessage() {
        return message;
    }
}
