/*
 * Describes one protected area as an id, a chunk list, flags and an auto-merge setting, and
 * answers whether a chunk belongs to it. It does so by scanning the configured list until
 * setResolvedChunks runs, and after that by lookup in a hash set of packed keys.
 */
package chunck.protector.config;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProtectedArea {

    private String area_id;
    private List<ChunkPosDef> chunks;
    private AreaFlags flags = new AreaFlags();
    private boolean auto_merge = true;
    /**
     * Transient, so Gson skips these; they stay null after loading until setResolvedChunks runs.
     */
    private transient Set<Long> resolvedChunkKeys;
    private transient Set<ChunkPosDef> resolvedChunks;

    public String getAreaId() { return area_id; }
    public List<ChunkPosDef> getChunks() { return chunks; }
    public AreaFlags getFlags() { return flags; }
    public boolean isAutoMerge() { return auto_merge; }
    /** The chunks containsChunk matches: the resolved set once set, else the configured list. */
    public Collection<ChunkPosDef> getResolvedChunks() { return resolvedChunks != null ? resolvedChunks : chunks; }

    public boolean containsChunk(int chunkX, int chunkZ) {
        if (resolvedChunkKeys != null) {
            return resolvedChunkKeys.contains(key(chunkX, chunkZ));
        }
        if (chunks == null) return false;
        long chunkKey = key(chunkX, chunkZ);
        for (ChunkPosDef def : chunks) {
            if (key(def.x, def.z) == chunkKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * resolved must be non-null. It is kept by reference, while the key set is built once here.
     */
    public void setResolvedChunks(Set<ChunkPosDef> resolved) {
        this.resolvedChunks = resolved;
        this.resolvedChunkKeys = new HashSet<>();
        for (ChunkPosDef def : resolved) {
            this.resolvedChunkKeys.add(key(def.x, def.z));
        }
    }

    public ProtectedArea() {}

    public ProtectedArea(String areaId, List<ChunkPosDef> chunks) {
        this.area_id = areaId;
        this.chunks = chunks;
    }

    /**
     * The mask stops a negative z from sign-extending over x: x=1, z=-1 gives 0x00000001FFFFFFFF,
     * not -1.
     */
    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public static class ChunkPosDef {
        public int x;
        public int z;

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ChunkPosDef that)) return false;
            return this.x == that.x && this.z == that.z;
        }

        @Override
        public int hashCode() {
            // Matches equals, so a HashSet drops duplicate positions; collisions such as (0,31)
            // and (1,0), which both hash to 31, are settled by equals.
            return 31 * x + z;
        }
    }
}
