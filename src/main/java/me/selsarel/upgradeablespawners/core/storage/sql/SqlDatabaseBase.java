/*
 * Base for SQL-backed storage managers that owns the pooled data source and builds group storage
 * on the same pool. initialize must run first: it creates the pool from settings and then this
 * manager's tables. Until then dataSource is null, so getConnection, close and createStorage all
 * depend on that call. createStorage chooses SQLite or MySQL group storage by getType, and the new
 * storage creates its own table in its constructor.
 */
package me.selsarel.upgradeablespawners.core.storage.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Objects;

import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.storage.group.GroupStorage;
import me.selsarel.upgradeablespawners.core.storage.group.MySqlGroupStorage;
import me.selsarel.upgradeablespawners.core.storage.group.SqliteGroupStorage;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;
import me.selsarel.upgradeablespawners.sql.SqlUtils;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class SqlDatabaseBase extends AbstractStorageManager implements SqlDatabase {
    /**
     * Null until initialize assigns it; nothing else in this class sets it.
     */
    private HikariDataSource dataSource;
    private final DatabaseConfig settings;

    public SqlDatabaseBase(@NotNull Plugin plugin, DatabaseConfig settings) {
        super(plugin);
        this.settings = settings;
    }

    @Override
    public final @NotNull DatabaseConfig getSettings() {
        // Throws with the given message only when the constructor received a null settings.
        return Objects.requireNonNull(settings, "not initialized yet");
    }

    @Override
    protected GroupStorage createStorage() {
        // Any type other than SQLITE gets the MySQL upsert syntax.
        return getType() == DatabaseType.SQLITE ? new SqliteGroupStorage(getDataSource(), getSettings())
                : new MySqlGroupStorage(getDataSource(), getSettings());
    }

    @Override
    public void createTables() {
        try (Connection con = getConnection()) {
            Statement statement;
            for (Map.Entry<String, String> entry : getTables().entrySet()) {
                statement = con.createStatement();
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + getTableName(entry.getKey()) + " " + entry.getValue() + ";");
            }
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to setup SQL tables.", e);
        }
    }

    @Override
    public final void close() {
        // Closes the pool this manager shares with any group storage that createStorage built.
        this.dataSource.close();
    }

    @Override
    public HikariDataSource getDataSource() {
        return this.dataSource;
    }

    @Override
    public final @NotNull String getTableName(@NotNull String table) {
        return settings.quotePrefixed(table);
    }

    @Override
    public final void initialize() {
        this.dataSource = SqlUtils.createDataSource(settings, "database");
        // Runs after the pool is assigned, because createTables borrows a connection from it.
        createTables();
    }

    @Override
    public final Connection getConnection() throws SQLException {
        return this.dataSource.getConnection();
    }
}
