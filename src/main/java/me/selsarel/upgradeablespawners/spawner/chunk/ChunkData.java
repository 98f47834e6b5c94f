/*
 * Tracks the spawners inside one chunk of a world, keyed by block position, and drives their
 * shared status as the chunk is activated, resumed or emptied. Each add or remove writes the new
 * spawner count into the owning WorldSpawners' stackCounts under this chunk's coordinates.
 * Removing the last spawner asks WorldSpawners to unload the chunk entry. activate, resume and
 * resumeIfChunkUnloaded throw unless called on the primary thread. activate schedules restart at
 * the chunk origin, which reactivates every spawner and then resumes the ones paused
 * automatically. Equality and hash rest only on the coordinates.
 */
package me.selsarel.upgradeablespawners.spawner.chunk;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.upgradeablespawners.api.blockwork.Coordinate;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util2.BlockUtil;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChunkData {

    public final ChunkCoordinates coordinates;
    private final WorldSpawners worldSpawners;
    /**
     * Keyed by the SpawnerBlock that each spawner returns from getPositionData. A concurrent map,
     * so iterating getSpawners does not throw when the map changes meanwhile.
     */
    private final ConcurrentHashMap<SpawnerBlock, SpawnerImpl> chunkSpawners = new ConcurrentHashMap<>();
    /**
     * Read by addSpawner to set each new spawner's removeBlockOnDelete.
     */
    public boolean active = false;
    /**
     * Stays not-initialized until setStatus, updateStatus or resume changes it.
     */
    private SpawnerStatus status = SpawnerStatus.PAUSED_NOT_INITIALIZED;

    public void setStatus(SpawnerStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SpawnerChunk{x=" + this.getX() + ",z=" + this.getZ() + ",status=" + this.status.toString() + "}";
    }

    public ChunkData(WorldSpawners worldSpawners, int x, int z) {
        this.worldSpawners = worldSpawners;
        this.coordinates = new ChunkCoordinates(x, z);
    }

    /**
     * Compares only chunk coordinates, not the WorldSpawners, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChunkData)) {
            return false;
        }

        return ((ChunkData) o).coordinates.equals(this.coordinates);
    }

    @Override
    public int hashCode() {
        return this.coordinates.hashCode();
    }

    @NotNull
    public WorldSpawners getWorldSpawners() {
        return this.worldSpawners;
    }

    public int getSpawnerCount() {
        return this.chunkSpawners.size();
    }

    public int getZ() {
        return this.coordinates.chunkZ;
    }

    public int getX() {
        return this.coordinates.chunkX;
    }

    public void addSpawner(SpawnerImpl spawner) {
        // A spawner at an already-used position replaces the old entry, so the count does not
        // grow.
        this.chunkSpawners.put(spawner.getPositionData(), spawner);
        // Spawners added while the chunk is active get true, others false.
        spawner.removeBlockOnDelete = this.isActive();
        spawner.chunk = this;

        // Refreshes the per-chunk count, so adding a third spawner stores 3.
        this.worldSpawners.stackCounts.put(this.coordinates, this.getSpawnerCount());
    }

    public void removeSpawner(SpawnerBlock spawnerBlock) {
        // A block not in this chunk returns early, leaving stackCounts untouched.
        SpawnerImpl spawner = this.chunkSpawners.remove(spawnerBlock);
        if (spawner == null) {
            return;
        }

        // Every removed spawner loses removeBlockOnDelete before the count is updated.
        spawner.removeBlockOnDelete = false;
        this.worldSpawners.stackCounts.put(this.coordinates, this.getSpawnerCount());

        // Removing the last spawner passes unload=true to WorldSpawners.unloadChunk for this
        // chunk.
        if (this.chunkSpawners.isEmpty()) {
            this.updateChunk(true);
        }
    }

    public boolean isEmpty() {
        return this.chunkSpawners.isEmpty();
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isChunkLoaded() {
        // Asks the world without loading the chunk.
        return worldSpawners.getWorld().isChunkLoaded(coordinates.chunkX, coordinates.chunkZ);
    }

    @NotNull
    public Chunk getBukkitChunk() {
        // Bukkit's getChunkAt loads the chunk if it is not already loaded.
        return worldSpawners.getWorld().getChunkAt(coordinates.chunkX, coordinates.chunkZ);
    }

    /**
     * @return true if the entities of this chunk's spawner types within the configured chunk radius reach the area limit
     */
    public boolean isMaxEntitiesReached() {
        SpawnerConfig config = SpawnerConfig.getInstance();
        int max = config.getInt("limit.area.max-entities");
        // A max below 1 turns the area limit off.
        if (max < 1) {
            return false;
        }

        // Only entity types of this chunk's own spawners count. An empty chunk yields an empty set
        // and therefore false.
        Set<EntityType> types = new HashSet<>();
        for (SpawnerImpl spawner : getSpawners()) {
            types.add(spawner.getEntityType());
        }

        // A negative radius is clamped to 0, which checks just this chunk. A radius of 1 scans a
        // 3x3 square of 9 chunks.
        int radius = Math.max(0, config.getInt("limit.area.chunk-radius"));
        World world = worldSpawners.getWorld();
        int count = 0;

        for (int x = coordinates.chunkX - radius; x <= coordinates.chunkX + radius; x++) {
            for (int z = coordinates.chunkZ - radius; z <= coordinates.chunkZ + radius; z++) {
                // Unloaded chunks are skipped rather than loaded, so their entities are not
                // counted.
                if (!world.isChunkLoaded(x, z)) {
                    continue;
                }

                for (Entity entity : world.getChunkAt(x, z).getEntities()) {
                    // Stops at the max-th match. With max 5, the fifth matching entity returns
                    // true.
                    if (types.contains(entity.getType()) && ++count >= max) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean hasRunningSpawner() {
        for (SpawnerImpl spawner : this.getSpawners()) {
            // Applies the same test that resume uses: paused automatically and able to resume.
            if (spawner.isPausedAutomatically() && spawner.canResume()) {
                return true;
            }
        }

        return false;
    }

    public void updateStatus(SpawnerStatus status) {
        // Passes false as the second argument to each spawner's setStatus, then records the status
        // on the chunk.
        this.getSpawners().forEach(spawner -> spawner.setStatus(status, false));
        this.status = status;
    }

    public SpawnerStatus getStatus() {
        return this.status;
    }

    public boolean isNotRunning() {
        // Every status other than RUNNING counts, including all paused ones.
        return this.status != SpawnerStatus.RUNNING;
    }

    public void resume() {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync.");
        }

        // The chunk is marked RUNNING before any spawner is re-evaluated. Spawners paused
        // manually, or unable to resume, keep their own status.
        this.status = SpawnerStatus.RUNNING;

        getSpawners().forEach(spawner -> {
            if (spawner.isPausedAutomatically() && spawner.canResume()) {
                spawner.setStatusAfterEvaluation(false, false);
            }
        });
    }

    public void activate(boolean removeFromWorld) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync.");
        }

        // When removeFromWorld is true, the chunk is first registered through
        // WorldSpawners.putChunk.
        if (removeFromWorld) {
            worldSpawners.putChunk(this);
        }

        // The restart runs later through the core scheduler at the chunk origin. If the chunk has
        // unloaded by then, nothing happens.
        UpgradeableSpawnersCore.getScheduler().runTaskAtLocation(BlockUtil.getChunkOrigin(worldSpawners.world, getX(), getZ()), () -> {
            if (!isChunkLoaded()) {
                return;
            }

            restart();
        });
    }

    /**
     * Activates every spawner, then calls resume. Because resume throws off the primary thread,
     * restart must itself run there.
     */
    private void restart() {
        getSpawners().forEach(spawner -> {
            spawner.activateSpawner(false, false);
        });

        this.resume();

    }

    public final void resumeIfChunkUnloaded() {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync.");
        }

        // Only a chunk paused because it was unloaded restarts; any other status is left as it is.
        if (this.status != SpawnerStatus.PAUSED_CHUNK_UNLOADED) {
            return;
        }

        restart();
    }

    public boolean hasSpawner(int x, int y, int z) {
        // Linear scan comparing x, z and y of each position. getSpawner does the same match
        // through equals(x, y, z).
        for (SpawnerImpl spawner : getSpawners()) {
            Coordinate coordinate = spawner.getPositionData();
            if (coordinate.getX() != x || coordinate.getZ() != z || coordinate.getY() != y) {
                continue;
            }

            return true;
        }

        return false;
    }

    @Nullable
    public SpawnerImpl getSpawner(int x, int y, int z) {
        // Returns the first spawner at that position, or null when none matches.
        for (SpawnerImpl spawner : getSpawners()) {
            if (spawner.getPositionData().equals(x, y, z)) {
                return spawner;
            }
        }

        return null;
    }

    public Collection<SpawnerImpl> getSpawners() {
        // A live view of the map's values, so later adds and removes show through it.
        return chunkSpawners.values();
    }

    public void updateChunk(boolean unload) {
        // Forwards this chunk's coordinates and the unload flag. removeSpawner calls it with true.
        worldSpawners.unloadChunk(coordinates.chunkX, coordinates.chunkZ, unload);
    }
}
