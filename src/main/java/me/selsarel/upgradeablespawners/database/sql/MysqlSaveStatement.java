/*
 * Sets up the MySQL upsert for one spawner row with thirteen columns. When the key already exists,
 * only entity, holder, settings, levels, entities and status take the new values, so id, owner and
 * the coordinate columns keep the stored ones. Results are opened as updatable.
 */
package me.selsarel.upgradeablespawners.database.sql;

import java.sql.ResultSet;

import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;

public class MysqlSaveStatement extends SqlDatabase {
    public MysqlSaveStatement() {
        super(
                DatabaseType.MYSQL,
                ResultSet.CONCUR_UPDATABLE,
                "INSERT INTO {table} (id, xc, zc, x, y, z, entity, owner, holder, settings, levels, entities, status) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE entity = VALUES(entity), holder = VALUES(holder), settings = VALUES(settings), levels = VALUES(levels), entities = VALUES(entities), status = VALUES(status);");
    }
}
