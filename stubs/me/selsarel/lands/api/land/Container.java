// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.land;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The chunks a land claims in one world.
 */
public class Container {
    private final Land land;
    private final LandWorld world;
    private final Set<Long> chunks = ConcurrentHashMap.newKeySet();

    Container(@NotNull Land land, @NotNull LandWorld world) {
        this.land = land;
        this.world = world;
    }

    @NotNull
    public Land getLand() {
        return land;
    }

    @NotNull
    public LandWorld getWorld() {
        return world;
    }

    /**
     * Claims here span every height.
     */
    public boolean isInYLevel(int y) {
        return true;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.contains(key(chunkX, chunkZ));
    }

    void addChunk(int chunkX, int chunkZ) {
        chunks.add(key(chunkX, chunkZ));
    }

    void removeChunk(int chunkX, int chunkZ) {
        chunks.remove(key(chunkX, chunkZ));
    }

    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }
}
