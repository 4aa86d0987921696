/*
 * Fabric mod entry point: on initialization it loads the protection config, hands it to
 * ProtectionManager, logs how many areas it found (0 when the list is null), and registers the
 * admin command tree each time the command-registration event fires.
 */
package chunck.protector;

import chunck.protector.command.ChunkProtectorCommand;
import chunck.protector.config.ProtectionConfig;
import chunck.protector.handler.ProtectionManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChunckProtector implements ModInitializer {

    public static final String MOD_ID = "chunck-protector";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static ProtectionConfig config;

    @Override
    public void onInitialize() {
        config = ProtectionConfig.load();
        ProtectionManager.initialize(config);

        LOGGER.info("ChunkProtector initialized - {} area(s) loaded",
                config.getProtectedAreas() != null ? config.getProtectedAreas().size() : 0);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ChunkProtectorCommand.register(dispatcher));
    }

    /**
     * Returns the instance loaded in onInitialize and null before that runs; after a reload,
     * ProtectionManager holds the newly loaded config while this field keeps the startup one.
     */
    public static ProtectionConfig getConfig() {
        return config;
    }
}
