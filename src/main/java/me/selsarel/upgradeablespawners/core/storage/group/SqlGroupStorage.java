/*
 * Stores trust groups in one SQL table keyed as collections, shared by the MySQL and SQLite
 * subclasses, which only supply the upsert text. The constructor creates the table at once, so the
 * data source must already work by then. Each operation borrows its own pooled connection and
 * closes it with try-with-resources. Failures are logged rather than thrown, so callers get an
 * empty collection, a silent no-op, or -1 instead of an exception.
 */
package me.selsarel.upgradeablespawners.core.storage.group;

import com.google.gson.JsonParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;
import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.storage.sql.SqlDatabase;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.AbstractRoleHolder;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;

import org.jetbrains.annotations.NotNull;

public abstract class SqlGroupStorage extends GroupStorage implements SqlDatabase {
    private @NotNull HikariDataSource dataSource;
    private final @NotNull DatabaseConfig settings;
    /**
     * Upsert template: {0} marks where the quoted table name goes, followed by six placeholders in
     * the order saveGroup binds them.
     */
    private final @NotNull String insertSql;

    public SqlGroupStorage(@NotNull HikariDataSource dataSource, @NotNull DatabaseConfig settings, @NotNull String insertSql) {
        this.dataSource = dataSource;
        this.settings = settings;
        this.insertSql = insertSql;

        // Runs after the fields are assigned, because createTables reads dataSource through
        // getConnection and settings through getTableName.
        createTables();
    }

    @Override
    public @NotNull DatabaseConfig getSettings() {
        return settings;
    }

    @Override
    public void createTables() {
        try (Connection con = getConnection()) {
            Statement statement;
            for (Map.Entry<String, String> entry : getTables().entrySet()) {
                statement = con.createStatement();
                // Each key becomes a quoted, prefixed table name and each value a column list,
                // e.g. CREATE TABLE IF NOT EXISTS <prefixed collections> (id INT UNSIGNED ...);
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + getTableName(entry.getKey()) + " " + entry.getValue() + ";");
            }
        } catch (SQLException e) {
            UpgradeableSpawnersCore.error("Failed to setup SQL tables.", e);
        }
    }

    @Override
    public Map<String, String> getTables() {
        Map<String, String> tables = new HashMap<>();
        // id is the primary key that both the ON DUPLICATE KEY and ON CONFLICT(id) upserts depend
        // on; trusted and objects hold JSON arrays as text, and def holds the default flag.
        tables.put("collections", "(id INT UNSIGNED NOT NULL, player VARCHAR(36) NOT NULL, name VARCHAR(32) NOT NULL, trusted " +
                "TEXT NOT NULL, objects TEXT NOT NULL, def BIT, PRIMARY KEY(id))");
        return tables;
    }

    @Override
    public @NotNull String getTableName(@NotNull String table) {
        return settings.quotePrefixed(table);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.dataSource.getConnection();
    }

    @Override
    public @NotNull HikariDataSource getDataSource() {
        return this.dataSource;
    }

    @Override
    public void setDataSource(@NotNull HikariDataSource dataSource) {
        // Only later calls use the new pool; connections already borrowed stay with the old one.
        this.dataSource = dataSource;
    }

    /**
     * Left empty because the constructor already creates the table.
     */
    @Override
    public void initialize() {
    }

    @Override
    protected void deleteGroup(long id) {
        try (Connection con = getConnection()) {
            // Deleting an id with no row affects nothing and is not reported.
            con.createStatement().executeUpdate("DELETE FROM " + getTableName("collections") + " WHERE id = " + id + ";");
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to delete group from db: " + id, e);
        }
    }

    @Override
    protected long getHighestId() {
        try (Connection con = getConnection()) {
            // DatabaseUtils gets the raw prefix and key, not the quoted name used by the other
            // queries.
            return DatabaseUtils.getMaxId(con, settings.tablePrefix, "collections");
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to get highest id from db", e);
        }

        // -1 is the value that loadGroupsIntoCache treats as failure and throws on.
        return -1;
    }

    @Override
    protected void saveGroup(@NotNull TrustGroup group) {
        try (Connection con = getConnection()) {
            // The table name is substituted and the statement prepared anew on every save.
            PreparedStatement statement = con.prepareStatement(insertSql.replace("{0}", getTableName("collections")));
            statement.setLong(1, group.id);
            // UUID.toString gives 36 characters, matching the VARCHAR(36) player column.
            statement.setString(2, group.getOwner().toString());
            // Color codes are stripped before storage; loadGroups applies StringUtil.colorize on
            // the way back.
            statement.setString(3, StringUtil.decolorize(group.getColorName()));
            statement.setString(4, group.serializeRoles().toString());
            statement.setString(5, group.objectKeysToJson().toString());
            statement.setBoolean(6, group.isDefault());

            // Inserts a new row, or for an existing id overwrites every column except id and
            // player.
            statement.executeUpdate();
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to save group to db: " + group.toString(), e);
        }
    }

    @Override
    public @NotNull Collection<TrustGroup> loadGroups() {
        Collection<TrustGroup> groups = new ArrayList<>();

        try (Connection con = getConnection()) {
            String tableName = getTableName("collections");
            // Asks DatabaseUtils to add the def BIT column before the SELECT below reads def.
            DatabaseUtils.addColumn(tableName, "def BIT", con.createStatement());

            // Configured group objects by key; stored keys are resolved against this map.
            Map<String, ? extends GroupObject> groupObjects = UpgradeableSpawnersCore.getInstance().getGroupSettings().getGroupObjects();
            // A forward-only cursor with the concurrency mode from settings, so rows are read
            // once, in order.
            ResultSet res = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, settings.concurrency).executeQuery("SELECT * FROM " + tableName + ";");

            while (res.next()) {
                ArrayList<GroupObject> objects = new ArrayList<>();

                // objects is a JSON array of string keys; for example ["a","b"] where only a is
                // configured yields a list holding just a's object.
                JsonParser.parseString(res.getString("objects")).getAsJsonArray().forEach(element -> {
                    GroupObject object = groupObjects.get(element.getAsString());

                    if (object == null) {
                        // Keys not in the current configuration are skipped without notice, so the
                        // group loads without those objects.
                        return;
                    }

                    objects.add(object);
                });

                // A bad UUID or malformed JSON in any row throws and stops the loop; the catch
                // keeps the groups read so far, so the result can be partial.
                groups.add(new TrustGroup(res.getLong("id"), UUID.fromString(res.getString("player")),
                        AbstractRoleHolder.parseRoles(JsonParser.parseString(res.getString("trusted")).getAsJsonArray()),
                        StringUtil.colorize(res.getString("name")), objects, res.getBoolean("def")));
            }
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to get groups from db", e);
        }

        // Empty when the connection fails, which callers cannot tell apart from an empty table.
        return groups;
    }
}
