/*
 * Holds one protected area's rules as seventeen booleans and one int radius, each with a getter
 * and a setter, plus a string-keyed set method that maps a flag name to its boolean setter. The
 * snake_case field names double as JSON keys, because ProtectionConfig writes its area list with a
 * plain Gson instance that uses field names unchanged. Each flag's key string appears in three
 * places (the field, set here, and the switches in FlagContainer), and they must stay spelled
 * alike.
 */
package chunck.protector.config;

public class AreaFlags {
    /**
     * Initial values are the defaults for a new area. When an area's JSON omits a key, Gson builds
     * the object through the implicit no-arg constructor, so the missing field keeps the value
     * written here.
     */
    private boolean pvp_enabled = false;
    private boolean block_edit_admin_only = true;
    private boolean ender_pearls_allowed = false;
    private boolean tnt_explosions_allowed = false;
    private boolean liquid_flow_allowed = false;
    private boolean griefing_protection_active = true;
    private boolean projectiles_disabled = true;
    private boolean no_flight_zone = true;
    private boolean no_fight_zone = true;
    private boolean mob_spawning_allowed = false;
    private boolean wither_creeper_grief_allowed = false;
    /**
     * The only non-boolean setting. FlagContainer reads any value above zero as on and writes 32
     * or 0 when toggled, so the default 8 shows as on but comes back as 32 after being switched
     * off and on.
     */
    private int hostile_despawn_proximity_radius = 8;
    private boolean sulfur_cube_damage_disabled = true;
    private boolean fire_spread_disabled = true;
    private boolean crop_trample_disabled = true;
    private boolean item_drop_disabled = false;
    private boolean vehicle_entry_disabled = false;
    private boolean animal_breeding_disabled = false;

    public boolean isPvpEnabled() { return pvp_enabled; }
    public boolean isBlockEditAdminOnly() { return block_edit_admin_only; }
    public boolean areEnderPearlsAllowed() { return ender_pearls_allowed; }
    public boolean areTntExplosionsAllowed() { return tnt_explosions_allowed; }
    public boolean isLiquidFlowAllowed() { return liquid_flow_allowed; }
    public boolean isGriefingProtectionActive() { return griefing_protection_active; }
    public boolean areProjectilesDisabled() { return projectiles_disabled; }
    public boolean isNoFlightZone() { return no_flight_zone; }
    public boolean isNoFightZone() { return no_fight_zone; }
    public boolean isMobSpawningAllowed() { return mob_spawning_allowed; }
    public boolean isWitherCreeperGriefAllowed() { return wither_creeper_grief_allowed; }
    public int getHostileDespawnProximityRadius() { return hostile_despawn_proximity_radius; }
    public boolean isSulfurCubeDamageDisabled() { return sulfur_cube_damage_disabled; }
    public boolean isFireSpreadDisabled() { return fire_spread_disabled; }
    public boolean isCropTrampleDisabled() { return crop_trample_disabled; }
    public boolean isItemDropDisabled() { return item_drop_disabled; }
    public boolean isVehicleEntryDisabled() { return vehicle_entry_disabled; }
    public boolean isAnimalBreedingDisabled() { return animal_breeding_disabled; }

    public void setPvpEnabled(boolean value) { this.pvp_enabled = value; }
    public void setBlockEditAdminOnly(boolean value) { this.block_edit_admin_only = value; }
    public void setEnderPearlsAllowed(boolean value) { this.ender_pearls_allowed = value; }
    public void setTntExplosionsAllowed(boolean value) { this.tnt_explosions_allowed = value; }
    public void setLiquidFlowAllowed(boolean value) { this.liquid_flow_allowed = value; }
    public void setGriefingProtectionActive(boolean value) { this.griefing_protection_active = value; }
    public void setProjectilesDisabled(boolean value) { this.projectiles_disabled = value; }
    public void setNoFlightZone(boolean value) { this.no_flight_zone = value; }
    public void setNoFightZone(boolean value) { this.no_fight_zone = value; }
    public void setMobSpawningAllowed(boolean value) { this.mob_spawning_allowed = value; }
    public void setWitherCreeperGriefAllowed(boolean value) { this.wither_creeper_grief_allowed = value; }
    public void setSulfurCubeDamageDisabled(boolean value) { this.sulfur_cube_damage_disabled = value; }
    /**
     * Nothing here checks the range; FlagContainer shows zero and any negative value as off.
     */
    public void setHostileDespawnProximityRadius(int value) { this.hostile_despawn_proximity_radius = value; }
    public void setFireSpreadDisabled(boolean value) { this.fire_spread_disabled = value; }
    public void setCropTrampleDisabled(boolean value) { this.crop_trample_disabled = value; }
    public void setItemDropDisabled(boolean value) { this.item_drop_disabled = value; }
    public void setVehicleEntryDisabled(boolean value) { this.vehicle_entry_disabled = value; }
    public void setAnimalBreedingDisabled(boolean value) { this.animal_breeding_disabled = value; }

    /**
     * Sets a boolean flag by its JSON key and returns true, or returns false and changes nothing
     * when the key matches no case. The int radius has no case, so its key also returns false
     * here; setHostileDespawnProximityRadius is the way to change it. Matching is exact and
     * case-sensitive, so "PVP_ENABLED" returns false. A null key throws NullPointerException, as
     * any switch on a String does.
     */
    public boolean set(String key, boolean value) {
        switch (key) {
            case "pvp_enabled": setPvpEnabled(value); return true;
            case "block_edit_admin_only": setBlockEditAdminOnly(value); return true;
            case "ender_pearls_allowed": setEnderPearlsAllowed(value); return true;
            case "tnt_explosions_allowed": setTntExplosionsAllowed(value); return true;
            case "liquid_flow_allowed": setLiquidFlowAllowed(value); return true;
            case "griefing_protection_active": setGriefingProtectionActive(value); return true;
            case "projectiles_disabled": setProjectilesDisabled(value); return true;
            case "no_flight_zone": setNoFlightZone(value); return true;
            case "no_fight_zone": setNoFightZone(value); return true;
            case "mob_spawning_allowed": setMobSpawningAllowed(value); return true;
            case "wither_creeper_grief_allowed": setWitherCreeperGriefAllowed(value); return true;
            case "sulfur_cube_damage_disabled": setSulfurCubeDamageDisabled(value); return true;
            case "fire_spread_disabled": setFireSpreadDisabled(value); return true;
            case "crop_trample_disabled": setCropTrampleDisabled(value); return true;
            case "item_drop_disabled": setItemDropDisabled(value); return true;
            case "vehicle_entry_disabled": setVehicleEntryDisabled(value); return true;
            case "animal_breeding_disabled": setAnimalBreedingDisabled(value); return true;
            default: return false;
        }
    }
}
