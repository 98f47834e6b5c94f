/*
 * Contract for SQL-backed storage: the settings, the table map that createTables builds from,
 * quoted table names, a replaceable Hikari pool with connections from it, and an initialize hook
 * whose timing each implementation chooses.
 */
package me.selsarel.upgradeablespawners.core.storage.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;

import org.jetbrains.annotations.NotNull;

public interface SqlDatabase {
    @NotNull DatabaseConfig getSettings();
    void createTables();
    @NotNull DatabaseType getType();
    Map<String, String> getTables();

    @NotNull
    String getTableName(@NotNull String table);

    Connection getConnection() throws SQLException;
    HikariDataSource getDataSource();
    void setDataSource(@NotNull HikariDataSource dataSource);

    void initialize();
}
