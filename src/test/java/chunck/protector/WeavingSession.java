package chunck.protector;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.Main;

/** Boots Mixin as the stand-in loader does, before any test loads a game class. */
public class WeavingSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // Any failure stops the whole session, so no test runs on unwoven game classes.
            Main.boot();
        } catch (Exception e) {
            throw new IllegalStateException("Mixin did not boot", e);
        }
    }
}
