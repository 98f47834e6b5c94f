package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerCreateEvent;
import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerDeleteEvent;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.util.SpawnerItems;
import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class SpawnerItemsTest {

    /**
     * The UUID Bukkit gives an offline-mode player named Steve, so data strings can be matched
     * against it.
     */
    private static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();

    @TempDir
    Path folder;

    /**
     * Steve joins (the lines wait until his data is loaded), may own 3 spawners and buys 2 spawner items (slot 1).
     */
    private static final String[] BUY = {"join Steve", "wait 300", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
            "Steve: /uspawners get 2 confirm", "hold Steve 1"};

    /**
     * Every call starts a fresh server on the same folder, so config, database and world carry
     * over from an earlier call in the same test.
     */
    private String run(String... lines) throws IOException, InterruptedException {
        return Host.run(folder, lines);
    }

    /**
     * BUY must come first because it joins Steve and waits for his data; the extra lines follow it
     * in order.
     */
    private static String[] lines(String[] first, String... then) {
        return Stream.concat(Stream.of(first), Stream.of(then)).toArray(String[]::new);
    }

    /**
     * Writes config.yml before the first start; the plug-in adds the options it lacks.
     */
    private void config(String yaml) throws IOException {
        // Relative to the server folder that Host.run uses, so this file is read on the plug-in's
        // first start.
        Path file = folder.resolve("plugins/UpgradeableSpawners/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml);
    }

    @Test
    void getChargesAndGivesItemsAfterTheConfirmStepWithinTheLimit() throws Exception {
        // The first get runs with no spawner permission, so it hits the limit of 0. The bare get
        // only asks to confirm one spawner. The first confirm of 2 comes before any emeralds and
        // fails at 2 × 10 = 20.
        String output = run("join Steve", "wait 300", "Steve: /uspawners get", "perm Steve uspawners.spawners.2",
                "Steve: /uspawners get", "Steve: /uspawners get 2 confirm", "give Steve EMERALD 25",
                "Steve: /uspawners get 2 confirm", "show Steve", "hold Steve 1", "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You have reached your spawner limit of 0."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Buy 1 spawner(s) for 10 Spawner coin? Run /uspawners get 1 confirm to confirm."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You cannot afford this. It costs 20 Spawner coin."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You bought 2 spawner(s) for 20 Spawner coin."), output);
        // 25 emeralds given, minus 20 for two spawners, leaves 5.
        assertTrue(output.contains("Steve holds EMERALD x5 (slot 0)"), output);
        assertTrue(output.contains("Steve holds SPAWNER x2 name=\"Pig spawner\" lore=[\"Owner: Steve\", \"Spawn interval: 30 seconds\""), output);
    }

    @Test
    void placingTheItemCreatesASpawnerOwnedByThePlayerWithTheItemsLevelsAndMob() throws Exception {
        String output = run(lines(BUY, "Steve: place 10 64 10", "tick 3", "block 10 64 10"));
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Spawner created."), output);
        assertTrue(output.contains("block 10 64 10: SPAWNER spawns PIG"), output);
        // 600 ticks is the 30 second interval on the item lore at 20 ticks per second.
        assertTrue(output.contains("(600-600) count 1 max-nearby 6 player-range 16 data {upgradeablespawners:o=" + STEVE + ", upgradeablespawners:uspawners=1}"), output);
    }

    @Test
    void placingIsRefusedByThePlayersMaximumAndTheChunkLimit() throws Exception {
        config("limit:\n  max-per-chunk: 1\n");
        // 10 64 10 and 10 64 11 lie in the same chunk. The first second place is refused by the
        // one-spawner permission; after raising it to two, the chunk limit refuses it.
        String output = run("join Steve", "wait 300", "perm Steve uspawners.spawners.1", "give Steve EMERALD 64",
                "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 10 64 10", "tick 3",
                "Steve: place 10 64 11", "block 10 64 11", "perm Steve uspawners.spawners.2", "Steve: place 10 64 11", "block 10 64 11");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You have reached your spawner limit of 1."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] This chunk already has the maximum of 1 spawners."), output);
        assertFalse(output.contains("block 10 64 11: SPAWNER"), output);
    }

    @Test
    void placingIsRefusedInAWorldNotListed() throws Exception {
        config("general:\n  worlds_list:\n  - other_world\n");
        String output = run(lines(BUY, "Steve: place 10 64 10", "block 10 64 10"));
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Spawners are disabled in the world world."), output);
        assertTrue(output.contains("block 10 64 10: AIR"), output);
    }

    @Test
    void breakingDeletesTheSpawnerAndGivesTheItemOnlyToASilkTouchPickaxeAndRefusesVisitors() throws Exception {
        // BUY plus one more get gives Steve three spawners, all within his permission of three.
        String output = run(lines(BUY, "Steve: /uspawners get 1 confirm", "Steve: place 10 64 10", "Steve: place 10 64 11", "Steve: place 10 64 12",
                "tick 3", "join Alex", "wait 300", "give Alex DIAMOND_PICKAXE", "Alex: break 10 64 10", "block 10 64 10",
                "Steve: break 10 64 10", "give Steve IRON_PICKAXE", "Steve: break 10 64 11",
                "give Steve DIAMOND_PICKAXE 1 silk_touch:1", "hold Steve 2", "Steve: break 10 64 12", "tick 3", "hold Steve 3", "show Steve",
                "give Alex SPAWNER", "hold Alex 1", "Alex: place 10 64 13", "hold Alex 0", "Alex: break 10 64 13"));
        assertTrue(output.contains("[Alex] [UpgradeableSpawners] This spawner belongs to Steve. You cannot break it."), output);
        assertTrue(output.contains("block 10 64 10: SPAWNER"), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You can only break spawners with: "), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You need Silk Touch 1 to mine spawners."), output);
        // split with -1 yields one more piece than matches, so 4 means exactly three "Spawner
        // removed." lines.
        assertTrue(output.split("Spawner removed\\.", -1).length == 4, output);
        assertTrue(output.contains("Steve holds SPAWNER x1 name=\"Pig spawner\""), output);
        assertTrue(output.contains("[Alex] [UpgradeableSpawners] You need Silk Touch 1 to mine spawners."), output);
    }

    @Test
    void aSpawnEggChangesTheMobOfAnUpgradeableSpawner() throws Exception {
        String output = run(lines(BUY, "Steve: place 10 64 10", "tick 3", "give Steve ZOMBIE_SPAWN_EGG", "hold Steve 2",
                "Steve: rightclick 10 64 10", "tick 3", "block 10 64 10"));
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] The spawner entity was changed."), output);
        assertTrue(output.contains("block 10 64 10: SPAWNER spawns ZOMBIE"), output);
    }

    @Test
    void aSpawnEggIsRefusedWhenTheConfigForbidsIt() throws Exception {
        config("spawner:\n  vanilla:\n    egg: false\n");
        String output = run(lines(BUY, "Steve: place 10 64 10", "tick 3", "give Steve ZOMBIE_SPAWN_EGG", "hold Steve 2",
                "Steve: rightclick 10 64 10", "tick 3", "block 10 64 10"));
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You cannot change spawners with spawn eggs."), output);
        assertTrue(output.contains("block 10 64 10: SPAWNER spawns PIG"), output);
    }

    @Test
    void vanillaSpawnersArePlacedOnlyWhenAllowedAndGiveTheirItemToSilkTouch() throws Exception {
        String output = run("join Steve", "wait 300", "give Steve SPAWNER 2", "Steve: place 5 64 5", "give Steve DIAMOND_PICKAXE 1 silk_touch:1",
                "hold Steve 1", "Steve: break 5 64 5", "hold Steve 0", "show Steve");
        // Two given, one placed, one mined back with Silk Touch, so two again.
        assertTrue(output.contains("Steve holds SPAWNER x2 (slot 0)"), output);

        // Edits the config the first run wrote out. If that file no longer contains "placing:
        // true", replace changes nothing and the second half of the test breaks.
        Files.writeString(folder.resolve("plugins/UpgradeableSpawners/config.yml"),
                Files.readString(folder.resolve("plugins/UpgradeableSpawners/config.yml")).replace("placing: true", "placing: false"));
        output = run("join Steve", "wait 300", "give Steve SPAWNER", "Steve: place 5 64 5", "block 5 64 5");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You cannot place normal spawners."), output);
        assertTrue(output.contains("block 5 64 5: AIR"), output);
    }

    @Test
    void aClickClaimsAVanillaSpawnerWhenClaimingIsOn() throws Exception {
        // This run only makes the plug-in write its full config and places the vanilla spawner;
        // nothing is asserted on it.
        run("join Steve", "give Steve SPAWNER", "Steve: place 5 64 5");
        Path config = folder.resolve("plugins/UpgradeableSpawners/config.yml");
        // The exact text and indentation must match the generated config, or the replace silently
        // does nothing.
        Files.writeString(config, Files.readString(config).replace("enabled: true, vanilla", "enabled: false, vanilla")
                .replace("    claim:\n      enabled: false", "    claim:\n      enabled: true"));
        String output = run("join Steve", "wait 300", "perm Steve uspawners.spawners.1", "Steve: rightclick 5 64 5", "tick 3", "block 5 64 5");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] The spawner is now an upgradeable spawner."), output);
        assertTrue(output.contains("upgradeablespawners:o=" + STEVE), output);
    }

    @Test
    void aPlacedSpawnerIsStillThereAfterARestartOnSqlite() throws Exception {
        assertSurvivesARestart();
    }

    @Test
    void aPlacedSpawnerIsStillThereAfterARestartOnMysql() throws Exception {
        // A unique table prefix per run keeps this test off tables left by other runs in the
        // shared database.
        String prefix = "h6t" + Long.toHexString(System.nanoTime()) + "_";
        config("database:\n  mysql:\n    enabled: true\n    address: 127.0.0.1\n    port: 3306\n    database: test\n"
                + "    username: root\n    password: ''\n    table-prefix: " + prefix + "\n");
        try {
            String output = assertSurvivesARestart();
            assertTrue(output.contains("Connecting to MySQL database..."), output);
        } finally {
            // Drops the three tables even when an assertion fails, so runs leave nothing behind.
            try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                 Statement statement = connection.createStatement()) {
                statement.execute("DROP TABLE IF EXISTS " + prefix + "players, " + prefix + "world_spawners, " + prefix + "collections");
            }
        }
    }

    /**
     * Places a spawner, makes it a zombie spawner and restarts: the owner, levels and mob come back from the database.
     */
    private String assertSurvivesARestart() throws Exception {
        run(lines(BUY, "Steve: place 10 64 10", "tick 3", "give Steve ZOMBIE_SPAWN_EGG", "hold Steve 2", "Steve: rightclick 10 64 10", "tick 3"));
        // The second run is a restart. Alex's refusal proves the owner came back. Steve's limit of
        // 1 being reached proves the spawner still counts for him. The lore proves the mob and
        // levels came back.
        String output = run("join Steve", "wait 300", "join Alex", "wait 300", "give Alex DIAMOND_PICKAXE", "Alex: break 10 64 10",
                "perm Steve uspawners.spawners.1", "Steve: /uspawners get", "give Steve DIAMOND_PICKAXE 1 silk_touch:1",
                "Steve: break 10 64 10", "tick 3", "hold Steve 1", "show Steve");
        assertTrue(output.contains("[Alex] [UpgradeableSpawners] This spawner belongs to Steve. You cannot break it."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You have reached your spawner limit of 1."), output);
        assertTrue(output.contains("Steve holds SPAWNER x1 name=\"Zombie spawner\" lore=[\"Owner: Steve\", \"Spawn interval: 30 seconds\", "
                + "\"Period amount: 100\", \"Player range: 16\", \"Nearby entities: 6\", \"Spawn amount: 1\"]"), output);
        return output;
    }

    public static class Watcher extends JavaPlugin implements Listener {
        /**
         * Static, so it outlives the plug-in instance; it is only read after the run returns.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Override
        public void onEnable() {
            getServer().getPluginManager().registerEvents(this, this);
        }

        @EventHandler
        public void onCreate(SpawnerCreateEvent event) {
            EVENTS.add("create " + event.getSpawner().getEntityType() + " by " + event.getPlayer().getPlayer().getName());
        }

        @EventHandler
        public void onDelete(SpawnerDeleteEvent event) {
            EVENTS.add("delete " + event.getReason());
        }
    }

    // the one start in this JVM: Alex is handed an item of Steve's on the server's thread
    @Test
    void placeAndBreakFireTheirEventsAndOnlyTheOwnerMayPlaceWhenTheConfigSaysSo() throws Exception {
        // Here the property points straight at the folder, so the config sits at
        // UpgradeableSpawners/config.yml without a plugins directory.
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.toString());
        Files.createDirectories(folder.resolve("UpgradeableSpawners"));
        Files.writeString(folder.resolve("UpgradeableSpawners/config.yml"), "spawner:\n  only-owner: true\n");
        // Runs as a line of the script on the server's thread, after Alex has joined; the item
        // names Steve as owner.
        Runnable give = () -> Bukkit.getPlayerExact("Alex").getInventory().setItemInMainHand(SpawnerItems.createSpawnerItem(STEVE, "Steve",
                EntityType.PIG, new ArrayList<>(), SpawnerConfig.getInstance().getDefaultLevels(), 0, 0L));
        // BUY is cast to Object[] so its strings can share one stream with the Runnable.
        String output = Host.runHere(server -> server.getPluginManager().install("Watcher", new Watcher()), Stream.concat(Stream.of((Object[]) BUY),
                Stream.of("Steve: place 10 64 10", "tick 3", "Steve: break 10 64 10", "join Alex", give, "wait 300",
                        "perm Alex uspawners.spawners.1", "Alex: place 20 64 20", "block 20 64 20")).toArray());
        assertTrue(Watcher.EVENTS.contains("create PIG by Steve"), Watcher.EVENTS + output);
        assertTrue(Watcher.EVENTS.contains("delete PLAYER"), Watcher.EVENTS + output);
        // Alex has permission for one spawner, so the refusal can only come from only-owner.
        assertTrue(output.contains("[Alex] [UpgradeableSpawners] Only Steve can place this spawner."), output);
        assertTrue(output.contains("block 20 64 20: AIR"), output);
    }
}
