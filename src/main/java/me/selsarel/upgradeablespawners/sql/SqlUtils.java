package me.selsarel.upgradeablespawners.sql;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core2.PluginCore;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

public class SqlUtils {
    public static final int batchSize = 100;

    private SqlUtils() {
    }

    /**
     * Deletes the current row only when the result set is updatable; otherwise the row stays and
     * false is returned.
     */
    public static boolean deleteIfUpdatable(ResultSet set) throws SQLException {
        if (set.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
            set.deleteRow();
            return true;
        }

        return false;
    }

    /**
     * Both arguments are spliced into the SQL text as given, so table must already be quoted and
     * data must be the parenthesised column list.
     */
    public static void createTable(Statement statement, String table, String data) throws SQLException {
        PluginCore.info("Setting up table: " + table);
        statement.execute("CREATE TABLE IF NOT EXISTS " + table + " " + data + ";");
    }

    /**
     * PostgreSQL and JSON load no driver class here.
     */
    public static void loadDriver(DatabaseConfig.DatabaseType type) throws ClassNotFoundException {
        if (type == DatabaseConfig.DatabaseType.SQLITE) {
            Class.forName("org.sqlite.JDBC");
        } else if (type == DatabaseConfig.DatabaseType.MYSQL) {
            Class.forName("com.mysql.jdbc.Driver");
        }
    }

    /**
     * Turns off Hikari's java.util.logging output; a failure is only logged so it cannot stop the
     * connection.
     */
    private static void configureLogging() {
        try {
            String packageName = HikariDataSource.class.getPackageName();
            Logger.getLogger(packageName + ".pool.PoolBase").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".pool.HikariPool").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".HikariDataSource").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".HikariConfig").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".util.DriverDataSource").setLevel(Level.OFF);
        } catch (Throwable ex) {
            PluginCore.error("Failed to configure logging.", ex);
        }
    }

    public static HikariDataSource createDataSource(@NotNull DatabaseConfig databaseConfig, @NotNull String database) {
        try {
            // A missing driver is ignored here and only surfaces when the pool tries to connect.
            loadDriver(databaseConfig.type);
        } catch (ClassNotFoundException ignored) {
        }

        HikariConfig config = new HikariConfig();
        config.setUsername(databaseConfig.username);
        config.setPassword(databaseConfig.password);
        config.setPoolName("ConnectionPool");
        configureLogging();

        String jdbcUrl;

        switch (databaseConfig.type) {
            case MYSQL -> {
                PluginCore.info("Connecting to MySQL database...");
                jdbcUrl = "jdbc:mysql://" + databaseConfig.host + ":" + databaseConfig.port + "/" + databaseConfig.database + "?autoReconnect=true&characterEncoding=utf8";
            }
            case SQLITE -> {
                // The SQLite file is named by the database argument, not databaseConfig.database;
                // "data" gives <data folder>/data.db.
                String dataFolder = UpgradeableSpawnersCore.getInstance().getPlugin2().getDataFolder().getAbsolutePath();
                PluginCore.info("Using SQLite: " + dataFolder);

                File file = new File(dataFolder);
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();

                jdbcUrl = "jdbc:sqlite:" + dataFolder + File.separator + database + ".db";
            }
            case POSTGRESQL -> {
                PluginCore.info("Connecting to PostgreSQL database...");
                jdbcUrl = "jdbc:postgresql://" + databaseConfig.host + ":" + databaseConfig.port + "/" + databaseConfig.database;
            }
            // JSON has no JDBC URL and ends here.
            default -> throw new IllegalStateException("Unhandled db type: " + databaseConfig.type.toString());
        }

        config.setJdbcUrl(jdbcUrl);
        // The pool starts here, so an unreachable database throws before the success message is
        // logged.
        HikariDataSource dataSource = new HikariDataSource(config);
        // Logging is configured again once the pool exists, as well as before.
        configureLogging();

        PluginCore.info("Successfully connected to SQL database.");
        return dataSource;
    }

    /**
     * Writes to standard output and leaves the cursor past the last row.
     */
    public static void printResults(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        int columnsNumber = metaData.getColumnCount();

        while (resultSet.next()) {
            for (int i = 1; i <= columnsNumber; i++) {
                if (i > 1) System.out.print(",  ");
                String columnValue = resultSet.getString(i);
                System.out.print(columnValue + " " + metaData.getColumnName(i));
            }

            System.out.println("");
        }
    }

    public static boolean columnExists(String table, String column, Statement statement) throws SQLException {
        // Column may be a full definition such as "level INT DEFAULT 0"; only the first word is
        // looked up.
        String columnName = column.split(" ")[0];
        return statement.getConnection().getMetaData()
                .getColumns(statement.getConnection().getCatalog(), null, table.replace("`", ""), columnName).next();
    }

    /**
     * True only when the ALTER ran; an existing column or a logged SQL error both give false.
     */
    public static boolean addColumn(String table, String column, Statement statement) {
        try {
            if (columnExists(table, column, statement)) {
                return false;
            }

            statement.executeUpdate("ALTER TABLE " + table + " ADD " + column + ";");
            return true;
        } catch (SQLException e) {
            PluginCore.error("Failed to add column to table", e);
        }

        return false;
    }

    public static void dropTable(String table, Statement statement) throws SQLException {
        // No IF EXISTS, so this throws when the table is absent.
        statement.executeUpdate("DROP TABLE " + table + ";");
    }
}
