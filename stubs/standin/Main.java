// Stand-in for Fabric Loader's launch of the dedicated server: boots Mixin with the mixin configs that
// fabric.mod.json names and weaves them into each class as it loads, then starts the stand-in server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Names no game class, so that none loads before the transformer is in place. */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        boot();
        Class.forName("standin.Server").getMethod("run", String[].class).invoke(null, (Object) args);
    }

    public static void boot() throws Exception {
        MixinBootstrap.init();
        for (JsonElement config : modJson().getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        // Package-private in Mixin; without it no config is selected and nothing is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinHost) MixinService.getService()).createTransformer();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);

        // Fabric Loader weaves classes in its own class loader, but this stub has an agent weave
        // every class the JVM loads, except those of the bootstrap loader.
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                                    byte[] bytes) {
                if (loader == null || redefined != null || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/")) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // The JVM would swallow the error, or ignore an empty array, and load the class unwoven;
                    // bytes with no class file magic make the load fail instead.
                    return new byte[4];
                }
            }
        });
    }

    static JsonObject modJson() throws IOException {
        try (Reader reader = new InputStreamReader(
                Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
