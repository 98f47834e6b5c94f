/*
 * Supplies the MySQL form of the group upsert. When a row with the same id already exists, its
 * name, trusted, objects and def columns are overwritten, while player keeps the value from the
 * first insert.
 */
package me.selsarel.upgradeablespawners.core.storage.group;

import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;

import org.jetbrains.annotations.NotNull;

public class MySqlGroupStorage extends SqlGroupStorage {

    public MySqlGroupStorage(@NotNull HikariDataSource dataSource, @NotNull DatabaseConfig settings) {
        super(dataSource, settings, "INSERT INTO {0} (id, player, name, trusted, objects, def) VALUES(?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE name = VALUES(name), trusted = VALUES(trusted)," +
                "objects = VALUES(objects), def = VALUES(def);"); // {0} is the table name
    }

    @Override
    public @NotNull DatabaseType getType() {
        return DatabaseType.MYSQL;
    }
}
