package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorageTest {

    @TempDir
    Path folder;

    private Path data(String file) {
        return folder.resolve("plugins/UpgradeableSpawners").resolve(file);
    }

    @Test
    void thePlayerCacheIsSavedOnShutdownAndLoadedAgainAfterARestart() throws Exception {
        // The cache file is checked once the server has stopped.
        Host.run(folder, "join Alice", "quit Alice");
        assertTrue(Files.readString(data("Data/playercache.json")).contains("\"name\":\"Alice\""));
        assertTrue(Files.isRegularFile(data("database.db")), "SQLite is the default storage");

        // Renaming the entry on disk proves that the second start loads the file: the saved cache
        // must keep the edited name, not bring back the old one.
        Files.writeString(data("Data/playercache.json"), Files.readString(data("Data/playercache.json")).replace("Alice", "Alicia"));
        Host.run(folder, "join Bob", "quit Bob");
        String cache = Files.readString(data("Data/playercache.json"));
        assertTrue(cache.contains("\"name\":\"Alicia\"") && cache.contains("\"name\":\"Bob\""), cache);
    }

    @Test
    void mysqlIsUsedWhenEnabledAndWrongCredentialsAreReportedAtStart() throws Exception {
        // This first start only writes the default config.yml edited below.
        Host.run(folder, "tick");
        // A fresh prefix per run, so tables left by an earlier run are not taken for new ones.
        String prefix = "t" + Long.toHexString(System.nanoTime()) + "_";
        Path config = data("config.yml");
        String mysql = Files.readString(config).replace("table-prefix: us_", "table-prefix: " + prefix);
        Files.writeString(config, mysql.replaceFirst("(mysql:\\s+enabled:) false", "$1 true"));

        String output = Host.run(folder, "join Alice", "quit Alice");
        assertTrue(output.contains("Connecting to MySQL database..."), output);
        // Needs a MySQL-compatible server reachable with the account from the shipped config;
        // otherwise this test fails.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
             ResultSet tables = connection.getMetaData().getTables("test", null, prefix + "%", null)) {
            assertTrue(tables.next(), "the tables are created in MariaDB");
            for (String table : new String[]{"players", "collections"}) {
                // Drops this run's tables so the database does not collect them.
                connection.createStatement().execute("DROP TABLE IF EXISTS " + prefix + table);
            }
            connection.createStatement().execute("DROP TABLE IF EXISTS " + prefix + "world_spawners");
        }

        // Only the username changes; the start must fail and disable the plugin.
        Files.writeString(config, Files.readString(config).replace("username: root", "username: nobody"));
        output = Host.run(folder, "join Alice");
        assertTrue(output.contains("Could not connect to the database. Check the database settings in config.yml."), output);
        assertTrue(output.contains("Disabled UpgradeableSpawners"), output);
    }
}
