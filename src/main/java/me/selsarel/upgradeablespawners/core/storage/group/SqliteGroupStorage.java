/*
 * Supplies the SQLite form of the group upsert. ON CONFLICT(id) takes values from the excluded
 * row, so an existing id gets the new name, trusted, objects and def, while player keeps its first
 * value.
 */
package me.selsarel.upgradeablespawners.core.storage.group;

import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;

import org.jetbrains.annotations.NotNull;

public class SqliteGroupStorage extends SqlGroupStorage {

    public SqliteGroupStorage(@NotNull HikariDataSource dataSource, @NotNull DatabaseConfig settings) {
        super(dataSource, settings, "INSERT INTO {0} (id, player, name, trusted, objects, def)" +
                " VALUES(?, ?, ?, ?, ?, ?) ON CONFLICT(id) DO UPDATE SET name = excluded.name, " +
                "trusted = excluded.trusted,objects = excluded.objects, def = excluded.def;");
    }

    @Override
    public @NotNull DatabaseType getType() {
        return DatabaseType.SQLITE;
    }
}
