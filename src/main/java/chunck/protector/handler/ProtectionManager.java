/*
 * Decides, per chunk, whether protected-area rules allow an action, using static state shared by
 * every caller. initialize stores the config and fills a cache from packed chunk coordinates to
 * areas; getAreaForChunk reads that cache and falls back to scanning the areas, and each check
 * method starts from its answer. The check methods allow everything outside areas, then test the
 * area's flags, some exempting authorized players first. Per-player chunk selections are held
 * separately and touch neither the config nor the cache.
 */
package chunck.protector.handler;

import chunck.protector.config.ProtectedArea;
import chunck.protector.config.ProtectionConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ProtectionManager {
    /**
     * Stays null until initialize runs, and while null every area lookup returns null, so every
     * check allows.
     */
    private static ProtectionConfig config;

    /**
     * Keyed by key(x, z). When areas overlap, the area put last during a rebuild wins, while a
     * miss filled later by getAreaForChunk takes the first area in list order.
     */
    private static final Long2ObjectOpenHashMap<ProtectedArea> chunkAreaCache = new Long2ObjectOpenHashMap<>();

    /**
     * Must run before any check, and again after the config's areas change, because the cache is
     * never refreshed by itself.
     */
    public static void initialize(ProtectionConfig cfg) {
        config = cfg;
        rebuildChunkCache();
    }

    /**
     * Keyed by player; a player's entry exists from the first toggle until clearSelection.
     */
    private static final Map<UUID, Set<ProtectedArea.ChunkPosDef>> playerSelections = new HashMap<>();

    /**
     * Returns true if the chunk was added and false if it was already selected and has now been
     * removed. Matching a chunk already in the set depends on ChunkPosDef's equals and hashCode,
     * since a new instance is built on every call.
     */
    public static boolean toggleChunkSelection(UUID playerId, int x, int z) {
        playerSelections.computeIfAbsent(playerId, k -> new HashSet<>());
        ProtectedArea.ChunkPosDef def = new ProtectedArea.ChunkPosDef();
        def.x = x;
        def.z = z;
        if (playerSelections.get(playerId).add(def)) {
            return true;
        }
        playerSelections.get(playerId).remove(def);
        return false;
    }

    /**
     * Returns the player's live set, so later toggles show through it; players with no selection
     * get the immutable empty set.
     */
    public static Set<ProtectedArea.ChunkPosDef> getSelection(UUID playerId) {
        return playerSelections.getOrDefault(playerId, Collections.emptySet());
    }

    public static void clearSelection(UUID playerId) {
        playerSelections.remove(playerId);
    }

    /**
     * Clears the cache first, so an area dropped from the config leaves no stale entries.
     */
    private static void rebuildChunkCache() {
        chunkAreaCache.clear();
        if (config == null || config.getProtectedAreas() == null) return;
        for (ProtectedArea area : config.getProtectedAreas()) {
            if (area.getChunks() == null) continue;
            // Auto-merge areas also store the filled set on the area, which isWithinBufferZone
            // reads; plain areas cache only their listed chunks.
            if (area.isAutoMerge()) {
                Set<ProtectedArea.ChunkPosDef> merged = mergeAdjacent(area.getChunks());
                area.setResolvedChunks(merged);
                for (ProtectedArea.ChunkPosDef def : merged) {
                    chunkAreaCache.put(key(def.x, def.z), area);
                }
            } else {
                for (ProtectedArea.ChunkPosDef def : area.getChunks()) {
                    chunkAreaCache.put(key(def.x, def.z), area);
                }
            }
        }
    }

    // Flood-fills every chunk inside the bounding box of the given chunks.
    private static Set<ProtectedArea.ChunkPosDef> mergeAdjacent(List<ProtectedArea.ChunkPosDef> chunks) {
        // Starts from the listed chunks, so a list of zero or one chunk comes back as a plain
        // copy.
        Set<ProtectedArea.ChunkPosDef> result = new HashSet<>(chunks);
        if (chunks.size() <= 1) return result;

        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        for (ProtectedArea.ChunkPosDef def : chunks) {
            if (def.x < minX) minX = def.x;
            if (def.x > maxX) maxX = def.x;
            if (def.z < minZ) minZ = def.z;
            if (def.z > maxZ) maxZ = def.z;
        }

        Set<Long> visited = new HashSet<>();
        Deque<ProtectedArea.ChunkPosDef> queue = new ArrayDeque<>();

        // Four-way neighbours; every cell of the box is reachable from any start, so the fill
        // yields the whole rectangle. Example: (0,0) and (2,1) give x 0..2 by z 0..1, six chunks.
        int[][] dirs = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

        for (ProtectedArea.ChunkPosDef start : chunks) {
            long key = key(start.x, start.z);
            // Any start already reached by an earlier fill is skipped, so each box cell is queued
            // at most once.
            if (visited.contains(key)) continue;

            queue.clear();
            queue.add(start);
            visited.add(key);

            while (!queue.isEmpty()) {
                ProtectedArea.ChunkPosDef cur = queue.poll();
                for (int[] d : dirs) {
                    int nx = cur.x + d[0];
                    int nz = cur.z + d[1];
                    // Neighbours outside the bounding box are dropped, which keeps the fill
                    // finite.
                    if (nx < minX || nx > maxX || nz < minZ || nz > maxZ) continue;
                    long nk = key(nx, nz);
                    if (!visited.contains(nk)) {
                        visited.add(nk);
                        ProtectedArea.ChunkPosDef neighbor = new ProtectedArea.ChunkPosDef();
                        neighbor.x = nx;
                        neighbor.z = nz;
                        result.add(neighbor);
                        queue.add(neighbor);
                    }
                }
            }
        }
        return result;
    }

    // Packs chunk coordinates into a single long: x in the high 32 bits, z in the low 32 bits.
    private static long key(int x, int z) {
        // Masking z stops a negative z from sign-extending over the x bits; key(1, -1) is
        // 0x00000001FFFFFFFF rather than -1.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public static ProtectionConfig getConfig() {
        return config;
    }

    /**
     * Cache hits return directly; on a miss the first area whose containsChunk matches is cached.
     * Misses are not cached, so chunks outside every area rescan the list on each call.
     */
    public static ProtectedArea getAreaForChunk(Level world, int chunkX, int chunkZ) {
        if (config == null || config.getProtectedAreas() == null) return null;
        long k = key(chunkX, chunkZ);
        ProtectedArea cached = chunkAreaCache.get(k);
        if (cached != null) return cached;
        for (ProtectedArea area : config.getProtectedAreas()) {
            if (area.containsChunk(chunkX, chunkZ)) {
                chunkAreaCache.put(k, area);
                return area;
            }
        }
        return null;
    }

    public static boolean isPlayerAuthorized(Player player) {
        if (player == null) return false;
        // With no config the highest level, 4, is required. Levels map 4 and above to owner, 3 to
        // admin, 2 to gamemaster, and anything lower, including zero or negatives, to moderator.
        int level = config != null ? config.getRequiredPermissionLevel() : 4;
        return player.permissions().hasPermission(level >= 4 ? Permissions.COMMANDS_OWNER :
                level >= 3 ? Permissions.COMMANDS_ADMIN :
                level >= 2 ? Permissions.COMMANDS_GAMEMASTER :
                Permissions.COMMANDS_MODERATOR);
    }

    /**
     * Reports whether the chunk lies within a square ring of chunks around any chunk of any area,
     * auto-merge fill included. It is used for liquid flow outside areas.
     */
    public static boolean isWithinBufferZone(Level world, int chunkX, int chunkZ) {
        if (config == null || config.getProtectedAreas() == null) return false;
        int buffer = config.getSafetyBorderBufferBlocks();
        // Converts blocks to whole chunks and adds one: a buffer of 0 gives 1 chunk, and 16 gives
        // 2.
        int bufferChunks = (buffer >> 4) + 1;
        for (ProtectedArea area : config.getProtectedAreas()) {
            if (area.getChunks() == null) continue;
            // The auto-merge resolved set is checked, so the ring also surrounds filled chunks.
            for (ProtectedArea.ChunkPosDef def : area.getResolvedChunks()) {
                // Uses the larger of the x and z distances, so the ring is a square; a chunk
                // inside an area also counts.
                if (Math.abs(def.x - chunkX) <= bufferChunks && Math.abs(def.z - chunkZ) <= bufferChunks) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Denies only when the chunk is in an area, the player is not authorized, and the area marks
     * block editing admin-only.
     */
    public static ProtectionResult checkBlockEdit(Player player, Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (isPlayerAuthorized(player)) return ProtectionResult.allow();
        if (!area.getFlags().isBlockEditAdminOnly()) return ProtectionResult.allow();
        return ProtectionResult.deny(Component.literal("§cYou do not have permission to edit blocks in this area."));
    }

    public static ProtectionResult checkExplosionWithEntity(Level world, int chunkX, int chunkZ, Object sourceEntity) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();

        // Mob grief is judged by the source class name containing "Creeper" or "Wither"; a null
        // source counts as non-mob, so the TNT flag governs it.
        boolean isMobGrief = sourceEntity != null &&
                (sourceEntity.getClass().getName().contains("Creeper") ||
                 sourceEntity.getClass().getName().contains("WitherBoss") ||
                 sourceEntity.getClass().getName().contains("Wither"));

        if (isMobGrief && area.getFlags().isWitherCreeperGriefAllowed()) return ProtectionResult.allow();
        if (!isMobGrief && area.getFlags().areTntExplosionsAllowed()) return ProtectionResult.allow();
        // Denials here carry a null message, so there is nothing to show a player.
        return ProtectionResult.deny(null);
    }

    /**
     * Checks the target chunk's area first and then the attacker's own chunk, so PvP is denied if
     * either area disables it. The attacker must be non-null because its position is read.
     */
    public static ProtectionResult checkPvp(Player attacker, Player target, Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area != null && !area.getFlags().isPvpEnabled()) {
            return ProtectionResult.deny(Component.literal("§cPVP is disabled in this area."));
        }
        ChunkPos attackerPos = attacker.chunkPosition();
        ProtectedArea attackerArea = getAreaForChunk(world, attackerPos.x(), attackerPos.z());
        if (attackerArea != null && !attackerArea.getFlags().isPvpEnabled()) {
            return ProtectionResult.deny(Component.literal("§cPVP is disabled in this area."));
        }
        return ProtectionResult.allow();
    }

    public static ProtectionResult checkProjectile(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (!area.getFlags().areProjectilesDisabled()) return ProtectionResult.allow();
        return ProtectionResult.deny(null);
    }

    public static ProtectionResult checkEnderPearl(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (area.getFlags().areEnderPearlsAllowed()) return ProtectionResult.allow();
        return ProtectionResult.deny(Component.literal("§cEnder pearls are disabled in this area."));
    }

    /**
     * Outside every area, flow is still denied inside the buffer ring, which keeps liquid from
     * crossing into an area from just outside.
     */
    public static ProtectionResult checkLiquidFlow(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) {
            if (isWithinBufferZone(world, chunkX, chunkZ)) return ProtectionResult.deny(null);
            return ProtectionResult.allow();
        }
        if (area.getFlags().isLiquidFlowAllowed()) return ProtectionResult.allow();
        return ProtectionResult.deny(null);
    }

    /**
     * Authorized players may always fly; others are denied only in no-flight areas.
     */
    public static ProtectionResult checkFlight(ServerPlayer player, Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (isPlayerAuthorized(player)) return ProtectionResult.allow();
        if (!area.getFlags().isNoFlightZone()) return ProtectionResult.allow();
        return ProtectionResult.deny(Component.literal("§cFlight is disabled in this area."));
    }

    /**
     * Returns 0 outside every area; otherwise the area's configured radius is passed through
     * unchanged.
     */
    public static int getHostileDespawnRadius(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return 0;
        return area.getFlags().getHostileDespawnProximityRadius();
    }

    public static ProtectionResult checkFireSpread(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (!area.getFlags().isFireSpreadDisabled()) return ProtectionResult.allow();
        return ProtectionResult.deny(null);
    }

    public static ProtectionResult checkCropTrample(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (!area.getFlags().isCropTrampleDisabled()) return ProtectionResult.allow();
        return ProtectionResult.deny(null);
    }

    /**
     * Authorized players may always drop items, even where the area disables dropping.
     */
    public static ProtectionResult checkItemDrop(Player player, Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (isPlayerAuthorized(player)) return ProtectionResult.allow();
        if (!area.getFlags().isItemDropDisabled()) return ProtectionResult.allow();
        return ProtectionResult.deny(Component.literal("§cItem dropping is disabled in this area."));
    }

    /**
     * Same order as item drops: no area, then authorization, then the area flag.
     */
    public static ProtectionResult checkVehicleEntry(Player player, Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (isPlayerAuthorized(player)) return ProtectionResult.allow();
        if (!area.getFlags().isVehicleEntryDisabled()) return ProtectionResult.allow();
        return ProtectionResult.deny(Component.literal("§cVehicle entry is disabled in this area."));
    }

    public static ProtectionResult checkAnimalBreeding(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (!area.getFlags().isAnimalBreedingDisabled()) return ProtectionResult.allow();
        return ProtectionResult.deny(null);
    }

    public static ProtectionResult checkNoFightZone(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return ProtectionResult.allow();
        if (!area.getFlags().isNoFightZone()) return ProtectionResult.allow();
        return ProtectionResult.deny(Component.literal("§cCombat is disabled in this area."));
    }

    /**
     * Returns false outside every area, so the damage goes ahead there.
     */
    public static boolean isSulfurCubeDamageDisabled(Level world, int chunkX, int chunkZ) {
        ProtectedArea area = getAreaForChunk(world, chunkX, chunkZ);
        if (area == null) return false;
        return area.getFlags().isSulfurCubeDamageDisabled();
    }
}
