/*
 * Shows one area's flags as a 27-slot inventory of item icons, one per flag in a fixed order, and
 * flips a flag when its slot index is passed to toggleFlag. The static FLAGS map gives each flag
 * key a label, a description and an icon. refreshItems walks that map in insertion order to fill
 * slots 0 to 17, leaving the other nine empty. toggleFlag reads and writes the area's AreaFlags
 * through the string switches in getFlagValue and setFlagValue, saves the shared config, and then
 * redraws every slot.
 */
package chunck.protector.gui;

import chunck.protector.config.AreaFlags;
import chunck.protector.config.ProtectedArea;
import chunck.protector.config.ProtectionConfig;
import chunck.protector.handler.ProtectionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class FlagContainer extends SimpleContainer {

    private static final int SIZE = 27;

    private final ProtectedArea area;

    /**
     * LinkedHashMap keeps insertion order, which fixes each flag's slot; reordering the put calls
     * below moves flags to other slots.
     */
    private static final Map<String, FlagDef> FLAGS = new LinkedHashMap<>();

    private record FlagDef(String displayName, String description, Item item) {}

    static {
        FLAGS.put("pvp_enabled", new FlagDef("PvP Enabled", "Allow player vs player combat", Items.DIAMOND_SWORD));
        FLAGS.put("block_edit_admin_only", new FlagDef("Admin Edit Only", "Only admins can place/break blocks", Items.COMMAND_BLOCK));
        FLAGS.put("ender_pearls_allowed", new FlagDef("Ender Pearls", "Allow ender pearl teleportation", Items.ENDER_PEARL));
        FLAGS.put("tnt_explosions_allowed", new FlagDef("TNT Explosions", "Allow TNT explosions", Items.TNT));
        FLAGS.put("liquid_flow_allowed", new FlagDef("Liquid Flow", "Allow liquids to flow into this area", Items.WATER_BUCKET));
        FLAGS.put("griefing_protection_active", new FlagDef("Griefing Protection", "General griefing protection", Items.SHIELD));
        FLAGS.put("projectiles_disabled", new FlagDef("Projectiles", "Block projectiles (arrows, snowballs)", Items.BOW));
        FLAGS.put("no_flight_zone", new FlagDef("No Flight Zone", "Disable flight in this area", Items.FEATHER));
        FLAGS.put("no_fight_zone", new FlagDef("No Fight Zone", "Disable all combat in this area", Items.IRON_AXE));
        FLAGS.put("mob_spawning_allowed", new FlagDef("Mob Spawning", "Allow mob spawning in this area", Items.ZOMBIE_SPAWN_EGG));
        FLAGS.put("wither_creeper_grief_allowed", new FlagDef("Wither/Creeper Grief", "Allow wither/creeper block damage", Items.WITHER_SKELETON_SKULL));
        FLAGS.put("hostile_despawn_proximity_radius", new FlagDef("Hostile Despawn", "Despawn hostile mobs near players", Items.COMPASS));
        FLAGS.put("sulfur_cube_damage_disabled", new FlagDef("Sulfur Damage", "Disable sulfur cube damage", Items.MAGMA_CREAM));
        FLAGS.put("fire_spread_disabled", new FlagDef("Fire Spread", "Prevent fire from spreading", Items.FLINT_AND_STEEL));
        FLAGS.put("crop_trample_disabled", new FlagDef("Crop Trample", "Prevent crops from being trampled", Items.WHEAT_SEEDS));
        FLAGS.put("item_drop_disabled", new FlagDef("Item Drop", "Prevent players from dropping items", Items.DROPPER));
        FLAGS.put("vehicle_entry_disabled", new FlagDef("Vehicle Entry", "Prevent entering vehicles/boats", Items.MINECART));
        FLAGS.put("animal_breeding_disabled", new FlagDef("Animal Breeding", "Prevent animal breeding", Items.WHEAT));
    }

    /**
     * Declared after the static block, so static initialization fills FLAGS first; placed above
     * it, this copy would be taken from an empty map.
     */
    public static final List<String> FLAG_ORDER = List.copyOf(FLAGS.keySet());

    public FlagContainer(ProtectedArea area) {
        super(SIZE);
        this.area = area;
        refreshItems();
    }

    /**
     * Rebuilds every flag slot from the area's current values. The idx check keeps a map larger
     * than SIZE from writing past slot 26.
     */
    public void refreshItems() {
        AreaFlags flags = area.getFlags();
        int idx = 0;
        for (String key : FLAGS.keySet()) {
            if (idx >= SIZE) break;
            boolean enabled = getFlagValue(flags, key);
            setItem(idx, createFlagItem(key, enabled));
            idx++;
        }
    }

    public boolean toggleFlag(int slotIndex) {
        // Only slots 0 to 17 hold flags. Indexes 18 to 26, which are empty, and negative indexes
        // return false without changing or saving anything.
        if (slotIndex < 0 || slotIndex >= FLAGS.size()) return false;
        // FLAG_ORDER holds the same order as refreshItems, so the index matches the displayed slot.
        String key = FLAG_ORDER.get(slotIndex);
        AreaFlags flags = area.getFlags();
        boolean current = getFlagValue(flags, key);
        setFlagValue(flags, key, !current);

        // The flag has already changed in memory at this point. When getConfig returns null,
        // nothing is written to disk and the change is held only in memory.
        ProtectionConfig config = ProtectionManager.getConfig();
        if (config != null) {
            config.save();
        }
        // Redrawn after the change so the icon's name, lore and glint show the new state.
        refreshItems();
        return true;
    }

    /**
     * Unknown keys read as false. The radius counts as on when above zero, so both the default 8
     * and a toggled-on 32 read as on.
     */
    public static boolean getFlagValue(AreaFlags flags, String key) {
        switch (key) {
            case "pvp_enabled": return flags.isPvpEnabled();
            case "block_edit_admin_only": return flags.isBlockEditAdminOnly();
            case "ender_pearls_allowed": return flags.areEnderPearlsAllowed();
            case "tnt_explosions_allowed": return flags.areTntExplosionsAllowed();
            case "liquid_flow_allowed": return flags.isLiquidFlowAllowed();
            case "griefing_protection_active": return flags.isGriefingProtectionActive();
            case "projectiles_disabled": return flags.areProjectilesDisabled();
            case "no_flight_zone": return flags.isNoFlightZone();
            case "no_fight_zone": return flags.isNoFightZone();
            case "mob_spawning_allowed": return flags.isMobSpawningAllowed();
            case "wither_creeper_grief_allowed": return flags.isWitherCreeperGriefAllowed();
            case "hostile_despawn_proximity_radius": return flags.getHostileDespawnProximityRadius() > 0;
            case "sulfur_cube_damage_disabled": return flags.isSulfurCubeDamageDisabled();
            case "fire_spread_disabled": return flags.isFireSpreadDisabled();
            case "crop_trample_disabled": return flags.isCropTrampleDisabled();
            case "item_drop_disabled": return flags.isItemDropDisabled();
            case "vehicle_entry_disabled": return flags.isVehicleEntryDisabled();
            case "animal_breeding_disabled": return flags.isAnimalBreedingDisabled();
            default: return false;
        }
    }

    /**
     * Unknown keys are ignored. For the radius, true writes 32 and false writes 0, so toggling off
     * and then on replaces a configured radius such as 8 with 32.
     */
    public static void setFlagValue(AreaFlags flags, String key, boolean value) {
        switch (key) {
            case "pvp_enabled": flags.setPvpEnabled(value); break;
            case "block_edit_admin_only": flags.setBlockEditAdminOnly(value); break;
            case "ender_pearls_allowed": flags.setEnderPearlsAllowed(value); break;
            case "tnt_explosions_allowed": flags.setTntExplosionsAllowed(value); break;
            case "liquid_flow_allowed": flags.setLiquidFlowAllowed(value); break;
            case "griefing_protection_active": flags.setGriefingProtectionActive(value); break;
            case "projectiles_disabled": flags.setProjectilesDisabled(value); break;
            case "no_flight_zone": flags.setNoFlightZone(value); break;
            case "no_fight_zone": flags.setNoFightZone(value); break;
            case "mob_spawning_allowed": flags.setMobSpawningAllowed(value); break;
            case "wither_creeper_grief_allowed": flags.setWitherCreeperGriefAllowed(value); break;
            case "hostile_despawn_proximity_radius": flags.setHostileDespawnProximityRadius(value ? 32 : 0); break;
            case "sulfur_cube_damage_disabled": flags.setSulfurCubeDamageDisabled(value); break;
            case "fire_spread_disabled": flags.setFireSpreadDisabled(value); break;
            case "crop_trample_disabled": flags.setCropTrampleDisabled(value); break;
            case "item_drop_disabled": flags.setItemDropDisabled(value); break;
            case "vehicle_entry_disabled": flags.setVehicleEntryDisabled(value); break;
            case "animal_breeding_disabled": flags.setAnimalBreedingDisabled(value); break;
            default: break;
        }
    }

    /**
     * Builds one icon from the flag's item, a name coloured by state with an ON or OFF tag, and
     * three lore lines: the description, a blank line and a click hint. key must be a FLAGS key,
     * because def would otherwise be null and def.item would throw.
     */
    private ItemStack createFlagItem(String key, boolean enabled) {
        FlagDef def = FLAGS.get(key);
        ItemStack stack = new ItemStack(def.item);

        stack.set(DataComponents.CUSTOM_NAME,
                Component.literal((enabled ? "§a" : "§c") + def.displayName + " §7[" + (enabled ? "ON" : "OFF") + "]"));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.literal("§7" + def.description));
        lore.add(Component.literal(""));
        lore.add(Component.literal(enabled ? "§a✔ Click to disable" : "§c✘ Click to enable"));
        stack.set(DataComponents.LORE, new ItemLore(lore));

        // Because refreshItems makes a new stack on each pass, a disabled icon starts without the
        // glint override rather than needing it cleared.
        if (enabled) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }

        return stack;
    }

    public ProtectedArea getArea() {
        return area;
    }
}
