package chunck.protector.config;

import chunck.protector.ChunckProtector;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of config/chunk_protector.json, which is resolved against the working directory. Gson maps
 * the snake_case field names directly to JSON keys.
 */
public class ProtectionConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private String admin_tool_item = "minecraft:stick";
    private String claim_tool_item = "minecraft:netherite_shovel";
    private int required_permission_level = 4;
    private int safety_border_buffer_blocks = 16;
    private List<ProtectedArea> protected_areas = new ArrayList<>();

    public String getAdminToolItem() { return admin_tool_item; }
    public String getClaimToolItem() { return claim_tool_item; }
    public int getRequiredPermissionLevel() { return required_permission_level; }
    public int getSafetyBorderBufferBlocks() { return safety_border_buffer_blocks; }
    public List<ProtectedArea> getProtectedAreas() { return protected_areas; }

    /**
     * Rewrites the whole file from the in-memory state. Failures are only logged, so callers
     * cannot tell whether anything was persisted. The config directory is created by load when the
     * file is first written.
     */
    public void save() {
        Path configPath = getConfigPath();
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            ChunckProtector.LOGGER.error("Failed to save config", e);
        }
    }

    private static Path getConfigPath() {
        return Path.of("config", "chunk_protector.json");
    }

    /**
     * An existing file is parsed. A missing file is created with defaults and those defaults are
     * returned. After an I/O error, or when an existing file is empty or not valid JSON, in-memory
     * defaults are returned and an existing file is left untouched.
     */
    public static ProtectionConfig load() {
        Path configPath = getConfigPath();
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                ProtectionConfig loaded = GSON.fromJson(reader, ProtectionConfig.class);
                if (loaded != null) return loaded;
                ChunckProtector.LOGGER.error("Config file is empty, using defaults");
            } catch (IOException | JsonParseException e) {
                ChunckProtector.LOGGER.error("Failed to load config, using defaults", e);
            }
        } else {
            try {
                // Files.newBufferedWriter does not create parent directories, so they have to
                // exist before the file is written.
                Files.createDirectories(configPath.getParent());
                ProtectionConfig defaults = new ProtectionConfig();
                try (Writer writer = Files.newBufferedWriter(configPath)) {
                    GSON.toJson(defaults, writer);
                }
                ChunckProtector.LOGGER.info("Created default config at {}", configPath);
                return defaults;
            } catch (IOException e) {
                ChunckProtector.LOGGER.error("Failed to create default config", e);
            }
        }
        // Reached after an I/O failure in either branch, or an empty or malformed file.
        return new ProtectionConfig();
    }
}
