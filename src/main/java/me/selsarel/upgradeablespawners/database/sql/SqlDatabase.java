package me.selsarel.upgradeablespawners.database.sql;

import me.selsarel.upgradeablespawners.sql.DatabaseConfig.DatabaseType;

import org.jetbrains.annotations.NotNull;

/**
 * The SQL dialect of the spawner tables: the spawner upsert statement and the result set concurrency of a database type.
 */
public abstract class SqlDatabase {
    public final DatabaseType type;
    public final int concurrency;
    private final String saveSpawnerSql;

    protected SqlDatabase(@NotNull DatabaseType type, int concurrency, @NotNull String saveSpawnerSql) {
        this.type = type;
        this.concurrency = concurrency;
        this.saveSpawnerSql = saveSpawnerSql;
    }

    /**
     * @param table the quoted table name
     * @return the upsert statement of a spawner row for the table
     */
    @NotNull
    public String getSaveStatement(@NotNull String table) {
        return this.saveSpawnerSql.replace("{table}", table);
    }
}
