/*
 * Keeps in-memory caches of per-world spawner data and per-player spawner data, and leaves the
 * storage work (queries, saves, deletes, connections) to subclasses through abstract methods.
 * Lookups check the caches first and fall back to a load only on a miss, returning already
 * completed futures on a hit. Player join, quit and chunk-load handling runs through here: loads
 * finish on a worker and are applied back through the platform scheduler, where online or
 * chunk-loaded checks are repeated because the state may have changed meanwhile. It also hands out
 * numeric spawner ids, reusing released ones before growing the counter.
 */
package me.selsarel.upgradeablespawners.spawner;

import com.google.gson.JsonObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;
import me.selsarel.upgradeablespawners.common.messaging.target.MessageTarget;
import me.selsarel.upgradeablespawners.util2.Pair;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.util2.BlockUtil;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkCoordinates;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawnerData;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawners;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSpawnerManager extends AbstractStorageManager {
    /**
     * Pool of five worker threads that saveSpawnerAsync runs on.
     */
    protected final Executor asyncExecutor = Executors.newFixedThreadPool(5);

    /**
     * Owner with a fixed UUID, used as the fallback when a player has no cached data, e.g. by
     * getPlayerSpawners(player) and getPlayerOrDefault.
     */
    public static final PlayerSpawners CONSOLE = new PlayerSpawners(UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"));
    public final Logger logger;
    public final String name;
    /**
     * Set once when the manager is constructed and exposed through getStartTime.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Both caches are keyed by UUID: worlds by the world's UID, players by the player's UUID.
     */
    private final HashMap<UUID, WorldSpawners> worldSpawners = new HashMap<>();
    private final HashMap<UUID, PlayerSpawners> playerData = new HashMap<>();
    /**
     * Released ids waiting for reuse, wrapped in a synchronized list so that each single list call
     * takes its lock.
     */
    private final List<Integer> freeIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Next never-used id; it only grows, through takeId or incrementNextId, unless setNextId sets
     * it directly.
     */
    private int nextId = 0;

    public AbstractSpawnerManager(String name) {
        super(UpgradeableSpawners.getInstance());
        this.name = name;
        this.logger = UpgradeableSpawners.getInstance().getLogger();
    }

    /**
     * An id that is already queued is ignored, so the same id cannot be handed out twice from the
     * free list.
     */
    public void releaseId(int id) {
        if (freeIds.contains(id)) {
            return;
        }

        freeIds.add(id);
    }

    @Override
    @Nullable
    public AbstractPlayerData findPlayer(UUID uuid) {
        return getPlayerData(uuid);
    }

    /**
     * Unlike addWorldSpawners, this also passes the data to the subclass's insertPlayerSpawners,
     * so it both caches and stores the player.
     */
    public void addPlayerSpawners(PlayerSpawners data) {
        playerData.put(data.getUUID(), data);
        insertPlayerSpawners(data);
    }

    public void addWorldSpawners(WorldSpawners data) {
        worldSpawners.put(data.getWorld().getUID(), data);
    }

    public abstract void saveAll(boolean async);

    @Override
    public abstract void close()
            ;
    @Override
    public PlayerInfo createPlayerInfo(UUID uuid, String name, String id, boolean insert) {
        return new PlayerSpawnerData(uuid, name, id, insert);
    }

    @Override
    public PlayerInfo deserialize(JsonObject data) {
        return new PlayerSpawnerData(data);
    }

    public abstract void deletePlayer(UUID uuid);

    public abstract void updatePlayerValue(String where, int index, UUID uuid);

    public abstract void updatePlayerValues(String setValue, Collection<Integer> ids, UUID uuid);

    public abstract void insertPlayerSpawners(PlayerSpawners data);

    @NotNull
    public abstract Collection<UUID> getStoredPlayerIds();

    /**
     * Null when the world is not tracked; otherwise whatever the world's data returns for those
     * chunk coordinates.
     */
    @Nullable
    public ChunkData getChunkData(World world, int chunkX, int chunkZ) {
        WorldSpawners data = getWorldSpawners(world);
        if (data == null) {
            return null;
        }

        return data.getChunk(chunkX, chunkZ);
    }

    public abstract CompletableFuture<ChunkData> fetchChunk(WorldSpawners data, int x, int z);

    public abstract Connection getConnection();

    /**
     * Free ids are reused in release order before the counter grows: with nextId 5 and ids 2 then
     * 3 released, three calls return 2, 3 and then 5, leaving nextId at 6.
     */
    public int takeId() {
        if (!freeIds.isEmpty()) {
            int id = freeIds.get(0);
            freeIds.remove(0);
            return id;
        }

        return nextId++;
    }

    public void setNextId(int id) {
        this.nextId = id;
    }

    /**
     * Falls back to CONSOLE rather than null for players with no cached data.
     */
    public PlayerSpawners getPlayerSpawners(Player player) {
        return getPlayerSpawners(player, true);
    }

    @Nullable
    public PlayerSpawners getPlayerData(UUID uuid) {
        return playerData.get(uuid);
    }

    /**
     * With console false, a missing player yields null, which join handling uses to tell an
     * uncached player apart.
     */
    public PlayerSpawners getPlayerSpawners(Player player, boolean console) {
        return playerData.getOrDefault(player.getUniqueId(), console ? CONSOLE : null);
    }

    @Override
    @NotNull
    public AbstractPlayerData getPlayerOrDefault(UUID uuid) {
        // The console UUID maps to the superclass's console player; any other uncached UUID gets
        // the CONSOLE spawner data.
        if (CONSOLE_UUID.equals(uuid)) {
            return this.consolePlayer;
        }

        final PlayerSpawners data = getPlayerData(uuid);
        return data == null ? CONSOLE : data;
    }

    @Override
    public PlayerSpawners getPlayerData(Player player) {
        return getPlayerSpawners(player);
    }

    public abstract CompletableFuture<PlayerSpawners> queryPlayerData(UUID uuid)
            ;
    public abstract PlayerSpawners queryPlayerDataSync(UUID uuid)
            ;
    /**
     * Cached data comes back as an already completed future; only a cache miss reaches the storage
     * query.
     */
    public CompletableFuture<PlayerSpawners> loadPlayerData(UUID uuid) {
        PlayerSpawners data = getPlayerData(uuid);

        if (data != null) {
            return CompletableFuture.completedFuture(data);
        }

        return queryPlayerData(uuid);
    }

    @Override
    public Collection<? extends AbstractPlayerData> getPlayers() {
        // Returns the live values view of the cache, so it reflects later additions and removals.
        return playerData.values();
    }

    @Nullable
    public SpawnerImpl getSpawner(Location location) {
        WorldSpawners data = getWorldSpawners(location.getWorld());
        if (data == null) {
            return null;
        }

        return data.getSpawner(location);
    }

    @Nullable
    public SpawnerImpl getSpawner(Block block) {
        // Blocks that are not currently spawners are rejected before any world lookup.
        if (block.getType() != Material.SPAWNER) {
            return null;
        }

        WorldSpawners data = getWorldSpawners(block.getWorld());
        if (data == null) {
            return null;
        }

        return data.getSpawner(block.getLocation());
    }

    @Nullable
    public SpawnerImpl getSpawner(PersistentDataContainer data) {
        SpawnerConfig config = SpawnerConfig.getInstance();

        // Only containers marked with the uspawners integer key are treated as spawner references.
        if (!data.has(config.getKey("uspawners"), PersistentDataType.INTEGER)) {
            return null;
        }

        int x;
        int y;
        int z;
        UUID world;

        // A missing world, x, y or z value surfaces as a NullPointerException, from
        // UUID.fromString on null or from unboxing a null Integer; it is logged and turned into a
        // null result.
        try {
            world = UUID.fromString(data.get(config.getKey("world"), PersistentDataType.STRING));
            x = data.get(config.getKey("x"), PersistentDataType.INTEGER);
            y = data.get(config.getKey("y"), PersistentDataType.INTEGER);
            z = data.get(config.getKey("z"), PersistentDataType.INTEGER);
        } catch (NullPointerException exception) {
            this.logger.warning("Could not retrieve spawner from entity object.");
            exception.printStackTrace();
            return null;
        }

        return getSpawner(world, x, y, z);
    }

    @Nullable
    public SpawnerImpl getSpawner(UUID world, int x, int y, int z) {
        WorldSpawners data = getWorldSpawner(world);
        if (data == null) {
            return null;
        }

        return data.getSpawnerAt(x, y, z);
    }

    public abstract CompletableFuture<SpawnerImpl> loadSpawner(WorldSpawners data, int id)
            ;
    /**
     * Checks the world's cached spawners first; a miss goes to loadSpawner, and an untracked world
     * gives a future completed with null.
     */
    public CompletableFuture<SpawnerImpl> getSpawnerById(World world, int id) {
        WorldSpawners data = getWorldSpawners(world);

        if (data == null) {
            return CompletableFuture.completedFuture(null);
        }

        SpawnerImpl spawner = data.getSpawnerById(id);

        if (spawner != null) {
            return CompletableFuture.completedFuture(spawner);
        }

        return loadSpawner(data, id);
    }

    /**
     * Searches every cached world for the id before falling back to the subclass's stored-location
     * lookup.
     */
    public CompletableFuture<Location> getSpawnerLocation(int id) {
        for (WorldSpawners worldData : this.getAllWorldSpawners()) {
            SpawnerImpl spawner = worldData.getSpawnerById(id);

            if (spawner != null) {
                return CompletableFuture.completedFuture(spawner.getPositionData().toLocation());
            }
        }

        return loadSpawnerLocation(id);
    }

    public Collection<PlayerSpawners> getAllPlayerData() {
        return playerData.values();
    }

    public long getStartTime() {
        return startTime;
    }

    public PlayerSpawners getDefaultOwner() {
        return CONSOLE;
    }

    @Override
    public abstract DatabaseType getDatabaseType();

    public WorldSpawners getWorldSpawner(UUID uuid) {
        return worldSpawners.get(uuid);
    }

    public WorldSpawners getWorldSpawners(World world) {
        return getWorldSpawner(world.getUID());
    }

    public abstract CompletableFuture<WorldSpawners> loadWorldSpawners(World world);

    public abstract WorldSpawners loadWorld(World world, boolean insert);

    public Collection<WorldSpawners> getAllWorldSpawners() {
        return worldSpawners.values();
    }

    public abstract void setup();

    /**
     * Copies the other manager's cache entries by reference, replacing any entries here that have
     * the same UUID; the id counter and free ids are not copied.
     */
    public void copyFrom(AbstractSpawnerManager manager) {
        for (WorldSpawners data : manager.getAllWorldSpawners()) {
            worldSpawners.put(data.getWorld().getUID(), data);
        }

        for (PlayerSpawners data : manager.getAllPlayerData()) {
            playerData.put(data.getUUID(), data);
        }
    }

    public boolean hasSpawner(Location location) {
        WorldSpawners data = getWorldSpawners(location.getWorld());
        return data != null && data.containsSpawner(location);
    }

    public void loadWorlds() {
        // For each world enabled in the configuration, loads its data with insert set and then
        // saves and unloads it; a failure for one world is logged and the loop moves on.
        for (World world : Bukkit.getWorlds()) {
            if (!UpgradeableSpawners.getInstance().getConfiguration().isWorldEnabled(world)) {
                continue;
            }

            try {
                loadWorld(world, true).saveAndUnloadAll();
            } catch (Throwable ex) {
                this.logger.warning("Failed to load data for world. World: " + world.getName());
                ex.printStackTrace();
            }

            // Then loads each stored player synchronously into the cache; players already cached,
            // including those loaded on an earlier world's pass, are skipped, and ids with no data
            // are left out.
            for (UUID uuid : getStoredPlayerIds()) {
                if (playerData.containsKey(uuid)) {
                    continue;
                }

                final PlayerSpawners data = queryPlayerDataSync(uuid);

                if (data == null) {
                    continue;
                }

                playerData.put(uuid, data);
            }
        }
    }

    /**
     * Runs saveSpawner with save set to true on the worker pool; the future completes when that
     * call returns.
     */
    public CompletableFuture<Void> saveSpawnerAsync(SpawnerImpl spawner) {
        return CompletableFuture.runAsync(() -> {
            saveSpawner(spawner, true);
        }, this.asyncExecutor);
    }

    public void handleChunkLoad(Chunk chunk) {
        WorldSpawners worldData = getWorldSpawners(chunk.getWorld());

        if (worldData == null) {
            return;
        }

        int x = chunk.getX();
        int z = chunk.getZ();

        if (SpawnerImpl.removeAiEnabled) {
        }

        // Chunks that have no stored stack entry at these coordinates need no spawner work.
        if (!worldData.containsStack(new ChunkCoordinates(x, z))) {
            return;
        }

        ChunkData chunkData = worldData.getChunk(x, z);

        // A cached chunk is resumed on the scheduler for the chunk's corner location, and only if
        // the chunk is still loaded when the task runs.
        if (chunkData != null) {
            UpgradeableSpawnersCore.getScheduler().runTaskAtLocation(BlockUtil.getChunkCorner(chunk), () -> {
                if (!chunk.isLoaded()) {
                    return;
                }

                chunkData.resumeIfChunkUnloaded();
            });
        } else {
            // An uncached chunk is fetched first, then activated back on the scheduler if it is
            // still loaded by then.
            fetchChunk(worldData, x, z).thenAccept((loaded) -> {
                UpgradeableSpawnersCore.getScheduler().runTask(() -> {
                    if (!loaded.isChunkLoaded()) {
                        return;
                    }

                    loaded.activate(true);
                });
            });
        }
    }

    public void handleJoin(Player player) {
        // Uses the lookup without the CONSOLE fallback, so a cached player is left alone and only
        // a miss is queried.
        PlayerSpawners data = getPlayerSpawners(player, false);
        if (data != null) {
            return;
        }

        queryPlayerData(player.getUniqueId()).thenAccept((loaded) -> {
            // The result is applied on the player's scheduler and dropped if the player went
            // offline while the query ran.
            UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(player, () -> {
                if (!player.isOnline()) {
                    return;
                }

                addPlayerSpawners(loaded);
            }, null);
        });
    }

    public abstract CompletableFuture<Map<Integer, BlockPosition>> loadPositions(Collection<Integer> allIds, Map<Integer, BlockPosition> locations);

    public abstract CompletableFuture<Boolean> saveChunk(ChunkData data);

    public abstract CompletableFuture<Void> updatePlayerSpawners(PlayerSpawners data);

    public abstract void saveSpawner(SpawnerImpl spawner, boolean save);

    public abstract void saveWorldSpawners(WorldSpawners worldData, boolean save);

    public abstract boolean saveWorldSpawners(WorldSpawners world, Connection con, boolean all)
            ;
    public void incrementNextId() {
        nextId++;
    }

    public void handleQuit(Player player) {
        PlayerSpawners data = getPlayerData(player.getUniqueId());
        if (data == null) {
            return;
        }

        // Players without spawners are dropped right away and nothing is saved.
        if (data.getSpawnerCount() == 0) {
            playerData.remove(player.getUniqueId());
            return;
        }

        // Otherwise the data is saved first and removed afterwards only if the player has not come
        // back online meanwhile, so a quick rejoin keeps its cached entry.
        data.save().thenRun(() -> {
            UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(player, () -> {
                if (player.isOnline()) {
                    return;
                }

                playerData.remove(player.getUniqueId());
            }, null);
        });
    }

    public void removeWorldData(UUID uuid) {
        worldSpawners.remove(uuid);
    }

    public abstract CompletableFuture<Boolean> saveWorldSpawnersAsync(WorldSpawners data);

    /**
     * Deletes the stored spawner, frees its id and removes it from its owner.
     */
    public abstract void deleteSpawner(String world, int id, UUID owner);

    protected abstract CompletableFuture<Location> loadSpawnerLocation(int id);

    @Override
    protected Collection<Pair<UUID, String>> getPlayersToResolve() {
        // Always a new empty list, so this manager asks for no player names to be resolved.
        return new ArrayList<>();
    }

    /**
     * Loads the spawner data of a player who joined; it is kept while the player is online.
     */
    @Override
    public CompletableFuture<PlayerSpawners> loadPlayer(@NotNull Player player, @NotNull MessageTarget target) {
        PlayerSpawners data = getPlayerSpawners(player, false);
        if (data != null) {
            return CompletableFuture.completedFuture(data);
        }

        // The query's future goes straight back to the caller, while the loaded data is added to
        // the cache on the player's scheduler.
        CompletableFuture<PlayerSpawners> future = queryPlayerData(player.getUniqueId());
        future.thenAccept((loaded) -> UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(player, () -> {
            // Rechecks the cache as well as the online state, so an entry that another load added
            // in the meantime is not replaced.
            if (player.isOnline() && getPlayerSpawners(player, false) == null) {
                addPlayerSpawners(loaded);
            }
        }, null));
        return future;
    }

    /**
     * Saves and forgets the spawner data of a player who left.
     */
    @Override
    public void unloadPlayer(@NotNull UUID uuid, @NotNull MessageTarget target) {
        PlayerSpawners data = getPlayerData(uuid);
        if (data == null) {
            return;
        }

        // Same rules as handleQuit, but the check after saving runs as a global scheduler task and
        // looks the player up by UUID instead of holding a Player object.
        if (data.getSpawnerCount() == 0) {
            playerData.remove(uuid);
            return;
        }

        data.save().thenRun(() -> UpgradeableSpawnersCore.getScheduler().runTask(() -> {
            if (Bukkit.getPlayer(uuid) == null) {
                playerData.remove(uuid);
            }
        }));
    }
}
