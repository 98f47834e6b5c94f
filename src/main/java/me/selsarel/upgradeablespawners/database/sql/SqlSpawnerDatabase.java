package me.selsarel.upgradeablespawners.database.sql;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.holder.ChangeSaveable;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerFlag;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.config.EntityConfig;
import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.storage.group.GroupStorage;
import me.selsarel.upgradeablespawners.core.storage.group.MySqlGroupStorage;
import me.selsarel.upgradeablespawners.core.storage.group.SqliteGroupStorage;
import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;
import me.selsarel.upgradeablespawners.core.util2.SqlQueryBuilder;
import me.selsarel.upgradeablespawners.cxrwk.saving.ChangeSaver;
import me.selsarel.upgradeablespawners.cxrwk.saving.CollectionSaver;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawners;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkCoordinates;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;
import me.selsarel.upgradeablespawners.spawner.chunk.SpawnerBlock;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;
import me.selsarel.upgradeablespawners.sql.SqlUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spawner database on SQLite or MySQL/MariaDB.
 * <p>
 * Tables (all names start with the configured table prefix):
 * <ul>
 *     <li>{@code <prefix><world>_spawners}: one row per spawner of the world, see {@link #SPAWNER_COLUMNS}</li>
 *     <li>{@code <prefix>players}: the spawner ids of each owner as a JSON array</li>
 *     <li>{@code <prefix>collections}: the trust groups ({@link GroupStorage})</li>
 * </ul>
 * Spawners are loaded per chunk when the chunk is loaded; changed spawners and groups are saved in batches.
 */
public class SqlSpawnerDatabase extends AbstractSpawnerManager {
    /**
     * The column list leaves its parenthesis open on purpose. createSpawnerTable closes it with
     * ")" for SQLite, or with ", INDEX chunk_idx (xc, zc))" for MySQL, because SQLite has no
     * inline INDEX clause in CREATE TABLE.
     */
    private static final String SPAWNER_COLUMNS = "(id INT NOT NULL, xc INT NOT NULL, zc INT NOT NULL, x INT NOT NULL, y INT NOT NULL, "
            + "z INT NOT NULL, entity VARCHAR(64) NOT NULL, owner VARCHAR(36) NOT NULL, holder TEXT, settings TEXT, levels TEXT, "
            + "entities TEXT, status VARCHAR(64), PRIMARY KEY(id)";
    private static final String PLAYER_COLUMNS = "(uuid VARCHAR(36) NOT NULL, spawners TEXT NOT NULL, PRIMARY KEY(uuid))";

    private final DatabaseConfig config;
    private final SqlDatabase dialect;
    private final String savePlayerSql;
    private final Saver saver = new Saver();
    @Nullable
    private HikariDataSource dataSource;

    public SqlSpawnerDatabase(@NotNull DatabaseConfig config) {
        super(config.tablePrefix);
        this.config = config;

        if (config.type == DatabaseType.SQLITE) {
            this.dialect = new SqliteSaveStatement();
            // Both upserts rely on uuid being the primary key of the players table, which is what
            // triggers the conflict or duplicate-key branch.
            this.savePlayerSql = "INSERT INTO {table} (uuid, spawners) VALUES(?, ?) ON CONFLICT(uuid) DO UPDATE SET spawners = excluded.spawners;";
        } else {
            this.dialect = new MysqlSaveStatement();
            this.savePlayerSql = "INSERT INTO {table} (uuid, spawners) VALUES(?, ?) ON DUPLICATE KEY UPDATE spawners = VALUES(spawners);";
        }
    }

    /**
     * Connects to the database and creates the players table.
     */
    @Override
    public void initialize() {
        this.dataSource = SqlUtils.createDataSource(this.config, "database");

        try (Connection con = getConnection()) {
            // Only the players table is created here. Each world's spawner table is created when
            // that world is prepared.
            SqlUtils.createTable(con.createStatement(), getPlayersTable(), PLAYER_COLUMNS);
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to setup SQL tables.", e);
        }
    }

    /**
     * Connects (if not done yet), finds the next free spawner id, loads the trust groups and the player cache and starts
     * the saving of changes. The worlds are loaded by {@link #loadWorlds()} afterwards.
     */
    @Override
    public void setup() {
        // setup also works without a prior initialize call. The group storage created below needs
        // the data source.
        if (this.dataSource == null) {
            initialize();
        }

        try (Connection con = getConnection()) {
            // The next id is one above the highest stored id; for example, a highest id of 41
            // makes new spawners start at 42.
            setNextId((int) DatabaseUtils.getMaxId(con, this.name, "_spawners") + 1);
        } catch (SQLException e) {
            throw new IllegalStateException("Couldn't retrieve highest spawner id from db", e);
        }

        initStorage();
        getGroupStorage().loadGroupsIntoCache();
        onLoad(true);
        this.saver.start();
    }

    @Override
    protected GroupStorage createStorage() {
        HikariDataSource source = this.dataSource;
        if (source == null) {
            throw new IllegalStateException("Database not initialized");
        }

        // SQLite and MySQL use different group storage classes over the same data source.
        return this.config.type == DatabaseType.SQLITE ? new SqliteGroupStorage(source, this.config) : new MySqlGroupStorage(source, this.config);
    }

    @Override
    public DatabaseConfig getConfig() {
        return this.config;
    }

    @Override
    public DatabaseType getDatabaseType() {
        return this.config.type;
    }

    @Override
    public Connection getConnection() {
        HikariDataSource source = this.dataSource;
        if (source == null) {
            throw new IllegalStateException("Database not initialized");
        }

        try {
            return source.getConnection();
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to get a database connection", e);
        }
    }

    @NotNull
    private String getPlayersTable() {
        return this.config.quotePrefixed("players");
    }

    @NotNull
    private String getSpawnerTable(@NotNull String world) {
        return DatabaseUtils.quoteName(this.name, world + "_spawners");
    }

    private void createSpawnerTable(@NotNull Connection con, @NotNull String world) throws SQLException {
        String table = getSpawnerTable(world);
        Statement statement = con.createStatement();

        if (this.config.type == DatabaseType.SQLITE) {
            SqlUtils.createTable(statement, table, SPAWNER_COLUMNS + ")");
            // SQLite needs the chunk index as a separate statement. IF NOT EXISTS lets it run on
            // every load of the world.
            statement.execute("CREATE INDEX IF NOT EXISTS " + DatabaseUtils.quoteName(this.name, world + "_spawners_chunk") + " ON " + table + " (xc, zc);");
        } else {
            SqlUtils.createTable(statement, table, SPAWNER_COLUMNS + ", INDEX chunk_idx (xc, zc))");
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // worlds and chunks

    /**
     * Creates the world's table (if missing) and counts its spawners per chunk.
     */
    @NotNull
    private WorldSpawners prepareWorldData(@NotNull World world) {
        WorldSpawners data = new WorldSpawners(world);

        try (Connection con = getConnection()) {
            createSpawnerTable(con, world.getName());

            ResultSet result = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
                    .executeQuery("SELECT xc, zc, COUNT(*) AS amount FROM " + data.getTableName() + " GROUP BY xc, zc;");

            while (result.next()) {
                data.stackCounts.put(new ChunkCoordinates(result.getInt("xc"), result.getInt("zc")), result.getInt("amount"));
            }
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to load spawner chunks of world: " + world.getName(), e);
        }

        return data;
    }

    /**
     * Reads the spawners of a chunk into a new chunk that is not added to its world yet.
     */
    @NotNull
    private ChunkData readChunk(@NotNull WorldSpawners data, int x, int z) {
        ChunkData chunk = new ChunkData(data, x, z);

        try (Connection con = getConnection()) {
            PreparedStatement statement = con.prepareStatement("SELECT * FROM " + data.getTableName() + " WHERE xc = ? AND zc = ?;",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            statement.setInt(1, x);
            statement.setInt(2, z);
            ResultSet result = statement.executeQuery();

            while (result.next()) {
                SpawnerImpl spawner = readSpawner(data, result);
                if (spawner != null) {
                    chunk.addSpawner(spawner);
                }
            }
        } catch (SQLException e) {
            // On failure the chunk keeps the spawners read before the error.
            UpgradeableSpawnersCore.error("Failed to load spawners of chunk: " + chunk, e);
        }

        return chunk;
    }

    @Override
    public CompletableFuture<WorldSpawners> loadWorldSpawners(World world) {
        // Unlike loadWorld, this only creates the table and counts spawners per chunk. No chunk is
        // read.
        return CompletableFuture.supplyAsync(() -> prepareWorldData(world), this.asyncExecutor);
    }

    /**
     * Loads the world's spawner counts and the spawners of its loaded chunks. Must be called sync.
     *
     * @param insert add the world to the loaded worlds
     */
    @Override
    public WorldSpawners loadWorld(World world, boolean insert) {
        WorldSpawners data = prepareWorldData(world);

        // The loop iterates over a copy of the chunk keys, so changes to stackCounts while chunks
        // are added do not affect it.
        for (ChunkCoordinates coordinates : new ArrayList<>(data.stackCounts.keySet())) {
            // Only chunks that are loaded right now are read here; the others stay unread.
            if (world.isChunkLoaded(coordinates.chunkX, coordinates.chunkZ)) {
                data.addChunk(readChunk(data, coordinates.chunkX, coordinates.chunkZ));
            }
        }

        if (insert) {
            addWorldSpawners(data);
        }

        return data;
    }

    @Override
    public CompletableFuture<ChunkData> fetchChunk(WorldSpawners data, int x, int z) {
        return CompletableFuture.supplyAsync(() -> readChunk(data, x, z), this.asyncExecutor);
    }

    @Override
    public CompletableFuture<Boolean> saveChunk(ChunkData data) {
        // The spawner list and the table name are taken on the calling thread, so the async write
        // sees the chunk as it was at this call.
        List<SpawnerImpl> spawners = new ArrayList<>(data.getSpawners());
        String table = data.getWorldSpawners().getTableName();

        return CompletableFuture.supplyAsync(() -> {
            try (Connection con = getConnection()) {
                writeSpawners(con, table, spawners);
                return true;
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to save spawners of chunk: " + data, e);
                return false;
            }
        }, this.asyncExecutor);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // spawners

    /**
     * Creates the spawner of a row; it is not added to a chunk.
     */
    @Nullable
    private SpawnerImpl readSpawner(@NotNull WorldSpawners world, @NotNull ResultSet result) throws SQLException {
        int id = result.getInt("id");

        try {
            EntityConfig entities = UpgradeableSpawners.getInstance().getEntityConfiguration();
            MobOption option = entities.getEntity(parseEntityType(result.getString("entity"), entities), false);
            Map<UpgradeType, Level> levels = SpawnerConfig.getInstance().parseLevels(nullToEmpty(result.getString("levels")));
            SpawnerBlock position = new SpawnerBlock(world.getWorld(), result.getInt("x"), result.getInt("y"), result.getInt("z"), levels, option);

            HashSet<SpawnerFlag> flags = new HashSet<>();
            // Flag names no longer in SpawnerFlag are dropped instead of failing the whole
            // spawner.
            for (JsonElement element : parseArray(result.getString("settings"))) {
                try {
                    flags.add(SpawnerFlag.valueOf(element.getAsString()));
                } catch (IllegalArgumentException ignored) {
                }
            }

            JsonArray roles = parseArray(result.getString("holder"));
            // A row without stored roles gets its owner as the only holder, in the form "<owner
            // uuid>:<owner role id>".
            if (roles.isEmpty()) {
                roles.add(result.getString("owner") + ":" + SimpleRole.OWNER.getId());
            }

            Collection<MobOption> purchasedMobs = entities.parseEntities(nullToEmpty(result.getString("entities")));
            SpawnerStatus status;
            try {
                // A null status makes valueOf throw NullPointerException. Both that and an unknown
                // name fall back to PAUSED_NOT_INITIALIZED.
                status = SpawnerStatus.valueOf(result.getString("status"));
            } catch (IllegalArgumentException | NullPointerException e) {
                status = SpawnerStatus.PAUSED_NOT_INITIALIZED;
            }

            return new SpawnerImpl(world, id, position, flags, roles, purchasedMobs, status);
        } catch (RuntimeException e) {
            UpgradeableSpawnersCore.error("Failed to load spawner with id " + id + " in world " + world.getName(), e);
            return null;
        }
    }

    @NotNull
    private static EntityType parseEntityType(@Nullable String name, @NotNull EntityConfig entities) {
        try {
            // valueOf(null) throws NullPointerException, so a missing entity name falls back to
            // the default type just as an unknown one does.
            return EntityType.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return entities.getDefaultType();
        }
    }

    @NotNull
    private static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    @NotNull
    private static JsonArray parseArray(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return new JsonArray();
        }

        JsonElement element = JsonParser.parseString(json);
        // JSON that is valid but not an array counts as an empty array. Unparsable JSON throws
        // from the parser, and the caller handles it.
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private void fillSaveStatement(@NotNull PreparedStatement statement, @NotNull SpawnerImpl spawner) throws SQLException {
        SpawnerBlock position = spawner.getPositionData();
        JsonArray flags = new JsonArray();
        spawner.getFlags().forEach(flag -> flags.add(flag.name()));
        JsonArray purchasedMobs = spawner.purchasedMobsToJson();

        // Parameters 1 to 13 follow the column order of SPAWNER_COLUMNS. The dialect's save
        // statement must list its columns in exactly this order.
        statement.setInt(1, spawner.getId());
        statement.setInt(2, position.getChunkX());
        statement.setInt(3, position.getChunkZ());
        statement.setInt(4, position.getX());
        statement.setInt(5, position.getY());
        statement.setInt(6, position.getZ());
        statement.setString(7, spawner.getEntityType().name());
        statement.setString(8, spawner.getOwner().toString());
        statement.setString(9, spawner.serializeRoles().toString());
        statement.setString(10, flags.toString());
        statement.setString(11, SpawnerConfig.getInstance().levelsToJson(spawner.getLevels()).toString());
        // The entities column is nullable and gets SQL NULL when purchasedMobsToJson returns null.
        statement.setString(12, purchasedMobs == null ? null : purchasedMobs.toString());
        statement.setString(13, spawner.getStatus().name());
    }

    /**
     * Upserts the spawners (all of one table) in batches and marks them saved.
     */
    private void writeSpawners(@NotNull Connection con, @NotNull String table, @NotNull Collection<SpawnerImpl> spawners) throws SQLException {
        if (spawners.isEmpty()) {
            return;
        }

        PreparedStatement statement = con.prepareStatement(this.dialect.getSaveStatement(table));
        int count = 0;

        for (SpawnerImpl spawner : spawners) {
            fillSaveStatement(statement, spawner);
            statement.addBatch();

            // A batch is sent every SqlUtils.batchSize rows. With a batch size of 500, 1,200
            // spawners go out as 500 and 500, and the last 200 go out in the final executeBatch.
            if (++count % SqlUtils.batchSize == 0) {
                statement.executeBatch();
            }
        }

        statement.executeBatch();
        // Save times are set only after every batch has run. If a batch throws, no spawner of this
        // call is marked saved, even though earlier batches may already be written, so all of them
        // stay pending.
        spawners.forEach(SpawnerImpl::setChangeSaveTime);
    }

    /**
     * Saves the spawner and the spawner ids of its owner.
     *
     * @param save save even if the spawner has no unsaved change
     */
    @Override
    public void saveSpawner(SpawnerImpl spawner, boolean save) {
        // Spawners that no longer exist are never written. save forces a write even without a
        // pending change.
        if (!spawner.exists() || (!save && !spawner.hasSaveChange())) {
            return;
        }

        try (Connection con = getConnection()) {
            PreparedStatement statement = con.prepareStatement(this.dialect.getSaveStatement(getSpawnerTable(spawner.getPositionData().getWorld().getName())));
            fillSaveStatement(statement, spawner);
            statement.executeUpdate();

            PlayerSpawners owner = getPlayerData(spawner.getOwner());
            // The owner's row is rewritten only if the cached owner still lists this spawner. An
            // owner who is not in the cache is left alone.
            if (owner != null && owner.getSpawnerIds().contains(spawner.getId())) {
                writePlayer(con, owner);
            }
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to save spawner: " + spawner, e);
        }
    }

    @Override
    public void saveWorldSpawners(WorldSpawners worldData, boolean save) {
        try (Connection con = getConnection()) {
            saveWorldSpawners(worldData, con, save);
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to save spawners of world: " + worldData.getName(), e);
        }
    }

    /**
     * @param all save every loaded spawner of the world, not only the changed ones
     */
    @Override
    public boolean saveWorldSpawners(WorldSpawners world, Connection con, boolean all) {
        List<SpawnerImpl> spawners = new ArrayList<>();

        for (ChunkData chunk : world.getChunks()) {
            for (SpawnerImpl spawner : chunk.getSpawners()) {
                // Spawners that no longer exist are skipped even when all is set.
                if (spawner.exists() && (all || spawner.hasSaveChange())) {
                    spawners.add(spawner);
                }
            }
        }

        try {
            writeSpawners(con, world.getTableName(), spawners);
            return true;
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to save spawners of world: " + world.getName(), e);
            return false;
        }
    }

    @Override
    public CompletableFuture<Boolean> saveWorldSpawnersAsync(WorldSpawners data) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection con = getConnection()) {
                // The async variant always writes every loaded spawner, not only the changed ones.
                return saveWorldSpawners(data, con, true);
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to save spawners of world: " + data.getName(), e);
                return false;
            }
        }, this.asyncExecutor);
    }

    @Override
    public CompletableFuture<SpawnerImpl> loadSpawner(WorldSpawners data, int id) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection con = getConnection()) {
                PreparedStatement statement = con.prepareStatement("SELECT * FROM " + data.getTableName() + " WHERE id = ?;",
                        ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                statement.setInt(1, id);
                ResultSet result = statement.executeQuery();
                // A missing row gives null, and so does a row that readSpawner cannot read.
                return result.next() ? readSpawner(data, result) : null;
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to load spawner: " + id, e);
                return null;
            }
        }, this.asyncExecutor);
    }

    @Override
    protected CompletableFuture<Location> loadSpawnerLocation(int id) {
        String query = SqlQueryBuilder.buildUnionQueryWhere(getAllWorldSpawners(), Arrays.asList("x", "y", "z"), "id", String.valueOf(id));
        // Without a query, the future completes with null and the database is not touched.
        if (query == null) {
            return CompletableFuture.completedFuture(null);
        }

        return CompletableFuture.supplyAsync(() -> {
            try (Connection con = getConnection()) {
                ResultSet result = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
                if (!result.next()) {
                    return null;
                }

                // The world name comes from the nameable column of the union result. A world that
                // is not loaded gives null.
                World world = Bukkit.getWorld(result.getString("nameable"));
                return world == null ? null : new Location(world, result.getInt("x"), result.getInt("y"), result.getInt("z"));
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to load location of spawner: " + id, e);
                return null;
            }
        }, this.asyncExecutor);
    }

    /**
     * Finds the positions of the spawners; loaded spawners are taken from memory, the others from the tables of the
     * loaded worlds. The positions are {@link SpawnerBlock}s with the levels and the mob of the spawner.
     */
    @Override
    public CompletableFuture<Map<Integer, BlockPosition>> loadPositions(Collection<Integer> allIds, Map<Integer, BlockPosition> locations) {
        // This works on a copy, so the caller's map is never changed.
        Map<Integer, BlockPosition> positions = new HashMap<>(locations);
        Set<Integer> missing = new HashSet<>();

        // Spawners in memory take precedence over the database. The first loaded world that holds
        // the id wins.
        for (int id : allIds) {
            if (positions.containsKey(id)) {
                continue;
            }

            SpawnerImpl loaded = null;
            for (WorldSpawners world : getAllWorldSpawners()) {
                loaded = world.getSpawnerById(id);
                if (loaded != null) {
                    break;
                }
            }

            if (loaded != null) {
                positions.put(id, loaded.getPositionData());
            } else {
                missing.add(id);
            }
        }

        if (missing.isEmpty()) {
            return CompletableFuture.completedFuture(positions);
        }

        // The world list is copied on the calling thread, so the async task does not iterate the
        // live collection.
        List<WorldSpawners> worlds = new ArrayList<>(getAllWorldSpawners());
        // Ids are integers, so the IN list holds only digits and commas; for example, ids 3 and 7
        // give "3, 7".
        String idList = missing.stream().map(String::valueOf).collect(Collectors.joining(", "));

        return CompletableFuture.supplyAsync(() -> {
            EntityConfig entities = UpgradeableSpawners.getInstance().getEntityConfiguration();

            try (Connection con = getConnection()) {
                for (WorldSpawners world : worlds) {
                    ResultSet result = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
                            .executeQuery("SELECT id, x, y, z, entity, levels FROM " + world.getTableName() + " WHERE id IN (" + idList + ");");

                    while (result.next()) {
                        MobOption option = entities.getEntity(parseEntityType(result.getString("entity"), entities), false);
                        Map<UpgradeType, Level> levels = SpawnerConfig.getInstance().parseLevels(nullToEmpty(result.getString("levels")));
                        positions.put(result.getInt("id"), new SpawnerBlock(world.getWorld(), result.getInt("x"), result.getInt("y"),
                                result.getInt("z"), levels, option));
                    }
                }
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to load spawner positions.", e);
            }

            return positions;
        }, this.asyncExecutor);
    }

    @Override
    public void deleteSpawner(String world, int id, UUID owner) {
        // The cached owner data is updated at once, while the spawner row is deleted
        // asynchronously below.
        PlayerSpawners data = getPlayerData(owner);
        if (data != null) {
            data.removeSpawner(id);

            if (data.getSpawnerCount() > 0) {
                updatePlayerSpawners(data);
            }
        }

        CompletableFuture.runAsync(() -> {
            try (Connection con = getConnection()) {
                PreparedStatement statement = con.prepareStatement("DELETE FROM " + getSpawnerTable(world) + " WHERE id = ?;");
                statement.setInt(1, id);
                statement.executeUpdate();
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to delete spawner: " + id, e);
                return;
            }

            // The id is released only after the row is gone. If the delete fails, the method
            // returns early and the id stays taken.
            releaseId(id);

            // The owner is not cached, so the stored row is loaded instead. It is written back
            // only when it actually held the id.
            if (data == null) {
                PlayerSpawners stored = queryPlayerDataSync(owner);
                // The cast to Integer selects List.remove(Object), which removes the id value.
                // With a plain int, remove(int) would drop the element at that index instead.
                if (stored != null && stored.getSpawnerIds().remove((Integer) id)) {
                    savePlayer(stored);
                }
            }
        }, this.asyncExecutor);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // players

    private void writePlayer(@NotNull Connection con, @NotNull PlayerSpawners data) throws SQLException {
        // A player without spawners has no row at all, rather than an empty array. queryPlayerData
        // turns a missing row back into an empty PlayerSpawners.
        if (data.getSpawnerCount() == 0) {
            PreparedStatement statement = con.prepareStatement("DELETE FROM " + getPlayersTable() + " WHERE uuid = ?;");
            statement.setString(1, data.getUUID().toString());
            statement.executeUpdate();
            return;
        }

        PreparedStatement statement = con.prepareStatement(this.savePlayerSql.replace("{table}", getPlayersTable()));
        statement.setString(1, data.getUUID().toString());
        statement.setString(2, data.spawnerIdsToJson().toString());
        statement.executeUpdate();
    }

    private void savePlayer(@NotNull PlayerSpawners data) {
        try (Connection con = getConnection()) {
            writePlayer(con, data);
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to save player: " + data.getUUID(), e);
        }
    }

    @Override
    public void insertPlayerSpawners(PlayerSpawners data) {
        // An owner without spawners gets no row.
        if (data.getSpawnerCount() == 0) {
            return;
        }

        CompletableFuture.runAsync(() -> savePlayer(data), this.asyncExecutor);
    }

    @Override
    public CompletableFuture<Void> updatePlayerSpawners(PlayerSpawners data) {
        return CompletableFuture.runAsync(() -> savePlayer(data), this.asyncExecutor);
    }

    @Override
    public void deletePlayer(UUID uuid) {
        CompletableFuture.runAsync(() -> {
            try (Connection con = getConnection()) {
                PreparedStatement statement = con.prepareStatement("DELETE FROM " + getPlayersTable() + " WHERE uuid = ?;");
                statement.setString(1, uuid.toString());
                statement.executeUpdate();
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to delete player: " + uuid, e);
            }
        }, this.asyncExecutor);
    }

    /**
     * Sets a number column of the player's row.
     */
    @Override
    public void updatePlayerValue(String where, int index, UUID uuid) {
        try (Connection con = getConnection()) {
            // The column name is placed into the SQL text rather than bound as a parameter, so
            // where must be a column of the players table.
            PreparedStatement statement = con.prepareStatement("UPDATE " + getPlayersTable() + " SET " + where + " = ? WHERE uuid = ?;");
            statement.setInt(1, index);
            statement.setString(2, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to update player: " + uuid, e);
        }
    }

    /**
     * Sets a column of the player's row to the ids as a JSON array.
     */
    @Override
    public void updatePlayerValues(String setValue, Collection<Integer> ids, UUID uuid) {
        JsonArray array = new JsonArray();
        ids.forEach(array::add);

        try (Connection con = getConnection()) {
            // As above, setValue goes into the SQL text and must be a column name of the players
            // table.
            PreparedStatement statement = con.prepareStatement("UPDATE " + getPlayersTable() + " SET " + setValue + " = ? WHERE uuid = ?;");
            statement.setString(1, array.toString());
            statement.setString(2, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to update player: " + uuid, e);
        }
    }

    @Override
    @NotNull
    public Collection<UUID> getStoredPlayerIds() {
        Collection<UUID> ids = new ArrayList<>();

        try (Connection con = getConnection()) {
            ResultSet result = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
                    .executeQuery("SELECT uuid FROM " + getPlayersTable() + ";");

            while (result.next()) {
                try {
                    // Rows whose uuid is not a valid UUID are skipped.
                    ids.add(UUID.fromString(result.getString("uuid")));
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to load the stored players.", e);
        }

        return ids;
    }

    /**
     * @return the stored spawner ids of the player, or null if none are stored
     */
    @Override
    @Nullable
    public PlayerSpawners queryPlayerDataSync(UUID uuid) {
        try (Connection con = getConnection()) {
            PreparedStatement statement = con.prepareStatement("SELECT spawners FROM " + getPlayersTable() + " WHERE uuid = ?;",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, uuid.toString());
            ResultSet result = statement.executeQuery();

            if (!result.next()) {
                return null;
            }

            List<Integer> ids = new ArrayList<>();
            parseArray(result.getString("spawners")).forEach(element -> ids.add(element.getAsInt()));
            return new PlayerSpawners(uuid, ids);
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to load player: " + uuid, e);
            return null;
        }
    }

    @Override
    public CompletableFuture<PlayerSpawners> queryPlayerData(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            PlayerSpawners data = queryPlayerDataSync(uuid);
            // A player without a stored row gets empty data, so this future never yields null.
            return data == null ? new PlayerSpawners(uuid) : data;
        }, this.asyncExecutor);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // saving and closing

    /**
     * Saves all loaded spawners and the players with spawners.
     */
    @Override
    public void saveAll(boolean async) {
        // Worlds and players are copied on the calling thread, so an async save sees them as they
        // were at this call.
        List<WorldSpawners> worlds = new ArrayList<>(getAllWorldSpawners());
        List<PlayerSpawners> players = new ArrayList<>(getAllPlayerData());

        Runnable save = () -> {
            try (Connection con = getConnection()) {
                for (WorldSpawners world : worlds) {
                    // A world that fails to save is logged inside saveWorldSpawners, and the loop
                    // continues with the next one.
                    saveWorldSpawners(world, con, true);
                }

                for (PlayerSpawners player : players) {
                    writePlayer(con, player);
                }
            } catch (SQLException e) {
                UpgradeableSpawnersCore.error("Failed to save spawners and players.", e);
            }
        };

        if (async) {
            CompletableFuture.runAsync(save, this.asyncExecutor);
        } else {
            save.run();
        }
    }

    @Override
    public void flush() {
        // flush saves every loaded spawner and player asynchronously, not only the pending
        // changes.
        saveAll(true);
    }

    /**
     * Stops the saving of changes, saves everything and the player cache, and disconnects.
     */
    @Override
    public void shutdown() {
        // The order matters. The saver stops first so that no batch save runs alongside the final
        // one. Everything is then saved synchronously while the data source is still open, and
        // close runs last because it drops the data source every save needs.
        this.saver.stop();
        saveAll(false);
        saveOnShutdown();
        close();
    }

    @Override
    public void close() {
        // Shutting down the executors lets queued tasks finish but rejects new ones. The data
        // source is set to null so that getConnection throws afterwards and a second close skips
        // it.
        getPlayers().forEach(AbstractPlayerData::onLogout);
        ((ExecutorService) this.asyncExecutor).shutdown();
        ((ExecutorService) this.saver.getExecutor()).shutdown();

        if (this.dataSource != null) {
            this.dataSource.close();
            this.dataSource = null;
        }
    }

    /**
     * Saves changed spawners and trust groups every second, in batches.
     */
    private final class Saver extends ChangeSaver {

        private Saver() {
            addSavers(new CollectionSaver<SpawnerImpl>() {
                @Override
                public boolean accepts(Object object) {
                    return object instanceof SpawnerImpl;
                }

                @Override
                protected CompletableFuture<Void> save() {
                    // Spawners are grouped by table because one save statement writes into a
                    // single table.
                    Map<String, List<SpawnerImpl>> byTable = new HashMap<>();
                    for (SpawnerImpl spawner : this.items) {
                        byTable.computeIfAbsent(getSpawnerTable(spawner.getPositionData().getWorld().getName()), table -> new ArrayList<>()).add(spawner);
                    }

                    try (Connection con = getConnection()) {
                        for (Map.Entry<String, List<SpawnerImpl>> entry : byTable.entrySet()) {
                            writeSpawners(con, entry.getKey(), entry.getValue());
                        }
                    } catch (SQLException e) {
                        // The failure is handed back in the future instead of being logged here.
                        return CompletableFuture.failedFuture(e);
                    }

                    return CompletableFuture.completedFuture(null);
                }
            });
        }

        @Override
        public void collectPending(Set<ChangeSaveable> saveables) {
            for (WorldSpawners world : getAllWorldSpawners()) {
                for (ChunkData chunk : world.getChunks()) {
                    for (SpawnerImpl spawner : chunk.getSpawners()) {
                        if (shouldSave(spawner)) {
                            saveables.add(spawner);
                        }
                    }
                }
            }
        }
    }
}
