/*
 * Holds the loaded chunk data for one Bukkit world, indexed two ways: a table keyed by chunk x and
 * z for lookups, and a copy-on-write list for iteration, plus a concurrent map of spawner counts
 * per chunk. Chunks enter through createChunk or putChunk and leave through unloadChunk, and both
 * paths end in setChunk, which rejects calls off the server's main thread. Spawner lookups turn
 * block coordinates into chunk coordinates and ask the matching chunk. Saving, world deletion and
 * the table name are handed to the plugin's database.
 */
package me.selsarel.upgradeablespawners.database.world;

import com.google.common.collect.HashBasedTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.holder.SQLNameable;
import me.selsarel.upgradeablespawners.api.framework.utils.Checks;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.world.SpawnerWorld;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkCoordinates;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorldSpawners implements SQLNameable, SpawnerWorld {
    public final World world;
    /**
     * Filled by addChunk from the chunk's spawner count. An entry stays after unload unless
     * removeStackCount is set, so containsStack can be true for a chunk that is no longer in the
     * table.
     */
    public final ConcurrentHashMap<ChunkCoordinates, Integer> stackCounts = new ConcurrentHashMap<>();
    /**
     * Guava's HashBasedTable is not thread-safe; the setChunk path guards it with a main-thread
     * check.
     */
    private final HashBasedTable<Integer, Integer, ChunkData> chunkTable = HashBasedTable.create();
    /**
     * Holds the same chunks as the table, in the order they were added; getChunks exposes it and
     * getSpawnerById scans it.
     */
    private final CopyOnWriteArrayList<ChunkData> chunkList = new CopyOnWriteArrayList<>();

    public WorldSpawners(World world) {
        this.world = world;
    }

    public int getStackCount(ChunkCoordinates key) {
        // A chunk that was never added reports zero.
        return stackCounts.getOrDefault(key, 0);
    }

    public @Nullable ChunkData getChunk(int x, int z) {
        return chunkTable.get(x, z);
    }

    public final ChunkData createChunk(int x, int z) {
        // Fails when the coordinates already have a chunk, whereas addChunk would replace it.
        if (getChunk(x, z) != null) {
            throw new IllegalStateException("Chunk already loaded");
        }

        ChunkData chunk = new ChunkData(this, x, z);
        putChunk(chunk);
        // The chunk is marked running only after it is registered.
        chunk.updateStatus(SpawnerStatus.RUNNING);
        return chunk;
    }

    @Override
    public @NotNull String getName() {
        return world.getName();
    }

    public @Nullable SpawnerImpl getSpawner(Location location) {
        return getSpawnerAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Scans every spawner of every loaded chunk and returns null when no loaded chunk holds the
     * id.
     */
    public SpawnerImpl getSpawnerById(int id) {
        for (ChunkData chunk : getChunks()) {
            for (SpawnerImpl spawner : chunk.getSpawners()) {
                if (spawner.getId() == id) {
                    return spawner;
                }
            }
        }

        return null;
    }

    public SpawnerImpl getSpawnerAt(int x, int y, int z) {
        // Shifting right by four divides by 16 and rounds toward negative infinity: block x -1
        // gives chunk -1, and block x 31 gives chunk 1.
        ChunkData chunk = getChunk(x >> 4, z >> 4);
        return chunk != null ? chunk.getSpawner(x, y, z) : null;
    }

    @Override
    public @NotNull String getTableName() {
        // Quotes the world name plus a _spawners suffix together with the database name through
        // the database helper.
        return DatabaseUtils.quoteName(UpgradeableSpawners.getInstance().getDatabase().name, getName() + "_spawners");
    }

    public final Collection<ChunkData> getChunks() {
        return chunkList;
    }

    @Override
    public @NotNull World getWorld() {
        return world;
    }

    public void addChunk(ChunkData chunk) {
        Checks.requireNonNull(chunk, "spawnerChunk");

        // a different instance for the same coordinates is replaced and paused
        ChunkData existing = chunkTable.get(chunk.getX(), chunk.getZ());
        if (existing != null && !chunk.equals(existing)) {
            UpgradeableSpawnersCore.debug("Chunk already loaded: x: " + chunk.getX() + " z: " + chunk.getZ());
            existing.setStatus(SpawnerStatus.PAUSED_INSTANCE_REPLACED);
            chunkList.remove(existing);
            existing.active = false;
            // The old chunk's spawners stop removing their blocks on delete, while the incoming
            // chunk's spawners are switched on below.
            existing.getSpawners().forEach(spawner -> spawner.removeBlockOnDelete = false);
        }

        chunkTable.put(chunk.getX(), chunk.getZ(), chunk);
        chunkList.add(chunk);
        chunk.active = true;
        chunk.getSpawners().forEach(spawner -> spawner.removeBlockOnDelete = true);
        // Overwrites any earlier count for these coordinates: a chunk re-added with 3 spawners
        // after holding 5 now reports 3.
        stackCounts.put(chunk.coordinates, chunk.getSpawnerCount());
    }

    public boolean containsSpawner(Location location) {
        // Uses the same divide-by-16 shift as getSpawnerAt; the y coordinate only matters inside
        // the chunk.
        ChunkData chunk = getChunk(location.getBlockX() >> 4, location.getBlockZ() >> 4);
        return chunk != null && chunk.hasSpawner(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public boolean containsStack(ChunkCoordinates key) {
        return stackCounts.containsKey(key);
    }

    public boolean isChunkLoaded(int x, int z) {
        return chunkTable.contains(x, z);
    }

    public void saveAndUnloadAll() {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync.");
        }

        // Registers the world with the database before the chunks are processed.
        UpgradeableSpawners.getInstance().getDatabase().addWorldSpawners(this);

        // Iterates a snapshot of the table's chunks, so changes to the table during activate do
        // not affect this loop.
        new ArrayList<>(chunkTable.values()).forEach(chunk -> {
            if (chunk.isChunkLoaded()) {
                try {
                    // A failure in one chunk is logged, and the loop goes on with the remaining
                    // chunks.
                    chunk.activate(false);
                } catch (Throwable throwable) {
                    UpgradeableSpawners.getInstance().getLogger().warning("Failed to load data for chunk: " + chunk.toString());
                    throwable.printStackTrace();
                }
            }
        });
    }

    public void putChunk(@NotNull ChunkData chunk) {
        // The removeStackCount flag only matters for removal, so it is passed as false here.
        setChunk(chunk.getX(), chunk.getZ(), chunk, true, false);
    }

    public CompletableFuture<Boolean> save() {
        return UpgradeableSpawners.getInstance().getDatabase().saveWorldSpawnersAsync(this);
    }

    public void deleteFromDatabase() {
        UpgradeableSpawners.getInstance().getDatabase().removeWorldData(getWorld().getUID());
    }

    /**
     * Coordinates without a loaded chunk are ignored.
     */
    public void unloadChunk(int x, int z, boolean removeStackCount) {
        ChunkData chunk = getChunk(x, z);
        if (chunk == null) {
            return;
        }

        setChunk(x, z, chunk, false, removeStackCount);
    }

    private void setChunk(int x, int z, ChunkData chunk, boolean add, boolean removeStackCount) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync.");
        }

        if (add) {
            addChunk(chunk);
        } else {
            // The list, the active flag and the count are touched only when the table actually
            // held a chunk at these coordinates.
            ChunkData removed = chunkTable.remove(x, z);
            if (removed != null) {
                chunkList.remove(removed);
                removed.active = false;
                if (removeStackCount) {
                    stackCounts.remove(removed.coordinates);
                }
            }
        }
    }
}
