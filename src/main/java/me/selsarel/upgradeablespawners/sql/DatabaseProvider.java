package me.selsarel.upgradeablespawners.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * Access to one configured database and the Hikari pool behind it.
 */
public interface DatabaseProvider {
    @NotNull DatabaseConfig getConfig();
    void disconnect();
    @NotNull DatabaseConfig.DatabaseType getType();

    Map<String, String> getSettings();
    @NotNull String quoteName(@NotNull String s);

    /**
     * May throw when the database cannot supply a connection.
     */
    Connection getConnection() throws SQLException;

    HikariDataSource getDataSource();
    void setDataSource(@NotNull HikariDataSource dataSource);
    void initialize();
}
