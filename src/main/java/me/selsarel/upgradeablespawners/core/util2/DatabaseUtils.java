/*
 * Database helpers that build a DatabaseConfig from plugin config, load the JDBC driver, change
 * schemas, check whether tables and columns exist, and find the highest id across related tables.
 * Most methods catch SQLException, log it through UpgradeableSpawnersCore.error, and return false
 * or nothing, so callers learn of failure only through that return value. getMaxId, tableExists
 * and deleteCurrentRow throw SQLException instead. The two length limits are shared static state;
 * applySqliteLimits lowers them, and nothing here resets them.
 */
package me.selsarel.upgradeablespawners.core.util2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.selsarel.upgradeablespawners.api.framework.holder.SQLNameable;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.config2.AbstractConfigFile;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;

import org.jetbrains.annotations.Nullable;

public class DatabaseUtils {

    /**
     * Start at 80 and 300; applySqliteLimits changes them to 32 and 255 for SQLite.
     */
    public static int maxNameLength = 80;
    public static int maxValueLength = 300;

    public static DatabaseConfig createDatabaseSettings(AbstractConfigFile config) {
        DatabaseConfig.DatabaseType type;
        // MySQL is picked only when database.mysql.enabled is true. The connection fields below
        // are read from the mysql section whichever type is picked.
        if (config.getBoolean("database.mysql.enabled")) {
            type = DatabaseConfig.DatabaseType.MYSQL;
        } else {
            type = DatabaseConfig.DatabaseType.SQLITE;
        }

        return new DatabaseConfig(
                type,
                config.getString("database.mysql.address"),
                config.getString("database.mysql.port"),
                config.getString("database.mysql.database"),
                config.getString("database.mysql.username"),
                config.getString("database.mysql.password"),
                config.getString("database.mysql.table-prefix")
        );
    }

    public static void applySqliteLimits(DatabaseConfig.DatabaseType databaseType) {
        if (databaseType == DatabaseConfig.DatabaseType.SQLITE) {
            maxNameLength = 32;
            maxValueLength = 255;
        }
    }

    /**
     * Class.forName loads and registers the driver class. A missing driver is logged, not thrown,
     * so the caller keeps running and fails later at connect time.
     */
    public static void loadDriver(DatabaseConfig.DatabaseType databaseType) {
        if (databaseType == DatabaseConfig.DatabaseType.SQLITE) {
            try {
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException ex) {
                UpgradeableSpawnersCore.error("Failed to load SQLite driver", ex);
            }
        } else if (databaseType == DatabaseConfig.DatabaseType.MYSQL) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
            } catch (ClassNotFoundException ex) {
                UpgradeableSpawnersCore.error("Failed to load MySQL driver", ex);
            }
        }
    }

    /**
     * column is a full definition such as "level INT DEFAULT 1"; only its first word, "level", is
     * checked for existence. Returns true only when the ALTER ran; it returns false both when the
     * column already exists and when the statement fails.
     */
    public static boolean addColumn(String table, String column, Statement statement) {
        try {
            if (DatabaseUtils.columnExists(table, column, statement)) {
                return false;
            }

            statement.executeUpdate("ALTER TABLE " + table + " ADD " + column + ";");
            return true;
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to add column to table " + table + ". Column: " + column, ex);
        }

        return false;
    }

    public static void deleteCurrentRow(ResultSet result) throws SQLException {
        // On a read-only ResultSet this does nothing, so the row is kept with no error.
        if (result.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
            result.deleteRow();
        }
    }

    /**
     * Returns null for an empty collection; otherwise returns the select list and the join text.
     * For tables a and b with mainTable m, selectColumn v, columnInMain id and columnInSub sid,
     * the result is ["a.v, b.v", "LEFT JOIN a ON m.id = a.sid LEFT JOIN b ON m.id = b.sid"], in
     * the collection's iteration order.
     */
    @Nullable
    public static String[] buildJoinClauses(Collection<? extends SQLNameable> nameables, String mainTable,
                                            String selectColumn, String columnInMain, String columnInSub) {
        if (nameables.isEmpty()) {
            return null;
        }

        StringBuilder selectPart = new StringBuilder();
        StringBuilder joinPart = new StringBuilder();

        Iterator<? extends SQLNameable> iterator = nameables.iterator();
        while (iterator.hasNext()) {
            SQLNameable nameable = iterator.next();
            String table = nameable.getTableName();

            selectPart.append(table).append(".").append(selectColumn);

            joinPart.append("LEFT JOIN ").append(table).append(" ON ")
                    .append(mainTable).append(".").append(columnInMain)
                    .append(" = ").append(table).append(".").append(columnInSub);

            // Separators go between items only, so the last item has no trailing comma or space.
            if (iterator.hasNext()) {
                selectPart.append(", ");
                joinPart.append(" ");
            }
        }

        return new String[]{selectPart.toString(), joinPart.toString()};
    }

    public static void dropPrimaryKey(String table, Statement statement) {
        try {
            statement.executeUpdate("ALTER TABLE " + table + " DROP PRIMARY KEY;");
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to delete a primary key in table " + table + ".", ex);
        }
    }

    public static void dropColumn(String table, String column, Statement statement) {
        try {
            if (DatabaseUtils.columnExists(table, column, statement)) {
                statement.executeUpdate("ALTER TABLE " + table + " DROP COLUMN " + column + ";");
            }
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to delete a column in table " + table + ". Column: " + column, ex);
        }
    }

    /**
     * Unlike addColumn and dropColumn, there is no existence check; column must be the full new
     * definition.
     */
    public static void modifyColumn(String table, String column, Statement statement) {
        try {
            statement.executeUpdate("ALTER TABLE " + table + " MODIFY COLUMN " + column + ";");
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to alter column in table " + table + ". Column: " + column, ex);
        }
    }

    public static void dropTable(String table, Statement statement) {
        try {
            statement.executeUpdate("DROP TABLE " + table + ";");
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to drop table: " + table, ex);
        }
    }

    /**
     * An SQLException is logged and reported as false, so a failed lookup looks the same as a
     * missing column.
     */
    public static boolean columnExists(String table, String column, Statement statement) {
        //removes all data except column name from column
        String name = column.split(" ")[0];

        try {
            Connection connection = statement.getConnection();
            DatabaseMetaData data = connection.getMetaData();
            // Backticks are stripped because metadata lookups take the raw table name, not a
            // quoted one.
            ResultSet result = data.getColumns(connection.getCatalog(), null, table.replace("`", ""), name);

            return result.next();
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to check if column exists. Table: " + table + " Column: " + name, ex);
        }

        return false;
    }

    /**
     * Lists every table in the catalog and keeps those whose name ends with any suffix, has an id
     * column and starts with the prefix once both are normalized. It returns the largest MAX(id)
     * among them; if matching tables hold 12 and 40 the result is 40, and with no match it is 0.
     */
    public static long getMaxId(Connection connection, String prefix, String... suffixes) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        ResultSet result = meta.getTables(connection.getCatalog(), null, "%", new String[]{"TABLE"});
        Statement statement = connection.createStatement();

        List<String> tableNames = new ArrayList<>();

        while (result.next()) {
            // Column 3 of a JDBC getTables result is TABLE_NAME.
            String name = result.getString(3);
            boolean found = false;

            for (String end : suffixes) {
                if (name.endsWith(end)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                tableNames.add(name);
            }
        }
        result.close();

        long highestId = 0;

        for (String table : tableNames) {
            try {
                //check if id column exists
                if (!meta.getColumns(connection.getCatalog(), null, table, "id").next()) {
                    continue;
                }

                boolean same = StringUtil.normalize(table).startsWith(StringUtil.normalize(prefix));
                if (!same) {
                    continue;
                }

                ResultSet maxIdResult;

                try {
                    // A table whose query fails is skipped and adds nothing to the maximum.
                    maxIdResult = statement.executeQuery("SELECT MAX(id) FROM `" + table + "`");
                }catch (SQLException ex){
                    ex.printStackTrace();
                    continue;
                }

                maxIdResult.next();
                // For an empty table, MAX(id) is SQL NULL, and getLong returns 0 for that, so the
                // table never raises highestId.
                long newId = maxIdResult.getLong("MAX(id)");

                if (newId > highestId) {
                    highestId = newId;
                }
            } catch (SQLException ex) {
                UpgradeableSpawnersCore.error("Failed to get max id from table: " + table, ex);
            }
        }

        statement.close();
        return highestId;
    }

    /**
     * MySQL checks metadata. Other types run a trial SELECT and treat any SQLException as the
     * table being absent.
     */
    public static boolean tableExists(Connection connection, String table, DatabaseConfig.DatabaseType type) throws SQLException {
        if (type == DatabaseConfig.DatabaseType.MYSQL) {
            ResultSet test = connection.getMetaData().getTables(connection.getCatalog(), null, table, new String[]{"TABLE"});
            return test.next();
        } else {
            try {
                connection.createStatement().executeQuery("SELECT 1 FROM " + table + ";");
                return true;
            } catch (SQLException ex) {
                return false;
            }
        }
    }

    /**
     * ("us_", "spawners") gives `us_spawners`.
     */
    public static String quoteName(String prefix, String name) {
        return "`" + prefix + name + "`";
    }

    public static void createTable(Statement statement, String name, String values) {
        try {
            // IF NOT EXISTS makes repeated calls leave an existing table untouched; values is
            // appended verbatim, usually the parenthesized column list.
            statement.execute("CREATE TABLE IF NOT EXISTS " + name + " " + values + ";");
        } catch (SQLException ex) {
            UpgradeableSpawnersCore.error("Failed to create table: " + name, ex);
        }
    }
}
