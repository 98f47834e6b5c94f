/*
 * Sets up the SQLite upsert for one spawner row with thirteen columns. When the id already exists,
 * only entity, holder, settings, levels, entities and status take the new values, so owner and the
 * coordinates keep the stored ones. Results are opened read-only.
 */
package me.selsarel.upgradeablespawners.database.sql;

import java.sql.ResultSet;

import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;

public class SqliteSaveStatement extends SqlDatabase {
    public SqliteSaveStatement() {
        super(
                DatabaseType.SQLITE, ResultSet.CONCUR_READ_ONLY, "INSERT INTO {table} (id, xc, zc, x, y, z, entity, owner, holder, settings, levels, entities, status) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON CONFLICT(id) DO UPDATE SET entity = excluded.entity, holder = excluded.holder, settings = excluded.settings, levels = excluded.levels, entities = excluded.entities, status = excluded.status;");
    }
}
