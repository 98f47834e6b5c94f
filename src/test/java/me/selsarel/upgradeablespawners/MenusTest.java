package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenusTest {

    /**
     * Steve buys a spawner (44 emeralds left, in slot 0), places it at 0 64 0 and right-clicks it: the spawner menu
     * opens (upgrades in slots 10-14, butcher 16, entity 4, status 22).
     */
    private static final String[] OPEN = {"join Steve", "wait 300", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
            "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 0 64 0", "tick 3", "hold Steve 0",
            "Steve: rightclick 0 64 0", "tick 2", "wait 200"};

    @TempDir
    Path folder;

    private String run(String... then) throws IOException, InterruptedException {
        // OPEN always runs first, and the extra lines follow in the same server run.
        return Host.run(folder, Stream.concat(Stream.of(OPEN), Stream.of(then)).toArray(String[]::new));
    }

    private void write(String file, String text) throws IOException {
        Path path = folder.resolve("plugins/UpgradeableSpawners/" + file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    /**
     * Reads only the first row. Each test places a single spawner. On an empty table it returns
     * null, and the caller's contains() then throws.
     */
    private String row(String column) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("plugins/UpgradeableSpawners/database.db"));
             ResultSet set = connection.createStatement().executeQuery("SELECT " + column + " FROM us_world_spawners")) {
            return set.next() ? set.getString(1) : null;
        }
    }

    @Test
    void rightClickOpensTheSpawnerMenuAndAnUpgradeChargesThePlayer() throws Exception {
        String output = run("show Steve", "Steve: click 13", "wait 200", "show Steve");
        assertTrue(output.contains("Steve has \"Spawner\" open (27 slots)"), output);
        assertTrue(output.contains("slot 13: ENDER_PEARL x1 name=\"Player range\" lore=[\"Current: 16\", \"Next: 24\", \"Cost: 5 Spawner coin\"]"), output);
        assertTrue(output.contains("slot 13: ENDER_PEARL x1 name=\"Player range\" lore=[\"Current: 24\", \"Next: 32\", \"Cost: 10 Spawner coin\"]"), output);
        // 44 emeralds - 5 for the first player-range upgrade = 39.
        assertTrue(output.contains("Steve holds EMERALD x39 (slot 0)"), output);
        assertTrue(row("levels").contains("PLAYER_RANGE:2"), output);
    }

    @Test
    void anUpgradeIsRefusedAtTheTopLevelAndWithoutMoney() throws Exception {
        // Player range costs 5, 10 and 20, so the fourth click is refused at level 48. Spawn
        // amount costs 8, then 16. 44 - 5 - 10 - 20 - 8 = 1 left, which is less than 16.
        String output = run("Steve: click 13", "Steve: click 13", "Steve: click 13", "Steve: click 13", "wait 200", "show Steve",
                "Steve: click 14", "Steve: click 14", "wait 200", "show Steve");
        assertTrue(output.contains("slot 13: ENDER_PEARL x1 name=\"Maximum level reached\" lore=[\"Level: 48\"]"), output);
        assertTrue(output.contains("slot 14: SPAWNER x1 name=\"You cannot afford this\" lore=[\"Cost: 16 Spawner coin\"]"), output);
        assertTrue(output.contains("Steve holds EMERALD x1 (slot 0)"), output);
    }

    @Test
    void aRefusalShownOnAnItemOfTwoSlotsEndsOnBoth() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/Language/en-US_gui.yml")) {
            // The search text must match the resource exactly, or the file is written unchanged
            // and the item keeps one slot.
            write("Language/en-US_gui.yml", new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("upgrade_SPAWN_AMOUNT: {", "upgrade_SPAWN_AMOUNT: {slots: [15, 27], "));
        }
        // Spawn amount costs 8 and 16, leaving 20 < 32, so the third click is refused. "tick 70"
        // lets the refusal lapse before the last snapshot.
        String output = run("Steve: click 14", "Steve: click 14", "Steve: click 14", "wait 200", "show Steve", "tick 70", "wait 200", "show Steve");
        assertTrue(output.contains("slot 26: SPAWNER x1 name=\"You cannot afford this\" lore=[\"Cost: 32 Spawner coin\"]"), output);
        // Only the text after the last "Spawner" snapshot is checked, so the earlier refusal does
        // not count.
        assertFalse(output.substring(output.lastIndexOf("Steve has \"Spawner\" open")).contains("You cannot afford this"), output);
    }

    @Test
    void anUpgradeGoesOnToTheNextLevelThereIsWhenLevelsYmlSkipsOne() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/levels.yml")) {
            // Removing level 3 makes the step from 24 go to level 4 (48, cost 20). The text must
            // match the file byte for byte, or nothing is removed.
            write("levels.yml", new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("  3:\n    cost: 10\n    value: 32\n", ""));
        }
        String output = run("Steve: click 13", "wait 200", "show Steve");
        assertTrue(output.contains("slot 13: ENDER_PEARL x1 name=\"Player range\" lore=[\"Current: 24\", \"Next: 48\", \"Cost: 20 Spawner coin\"]"), output);
    }

    @Test
    void theStatusItemPausesAndResumesAndTheButcherItemToggles() throws Exception {
        String output = run("Steve: click 22", "wait 200", "show Steve", "Steve: click 22", "wait 200", "show Steve", "Steve: click 16", "wait 200", "show Steve");
        assertTrue(output.contains("slot 22: RED_DYE x1 name=\"Paused\" lore=[\"Entity: Pig\", \"Click to resume.\"]"), output);
        assertTrue(output.contains("slot 22: LIME_DYE x1 name=\"Running\""), output);
        assertTrue(output.contains("slot 16: IRON_SWORD x1 name=\"Butcher mode\" lore=[\"Status: enabled\", \"Click to toggle.\"]"), output);
        assertTrue(row("settings").contains("BUTCHER"), output);
    }

    @Test
    void theButcherItemIsLockedWhenTheMobForcesIt() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/entities.yml")) {
            // String.replace changes every "always: false" in the file, not only the one for pigs.
            write("entities.yml", new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("always: false", "always: true"));
        }
        String output = run("show Steve");
        assertTrue(output.contains("slot 16: IRON_SWORD x1 name=\"Butcher mode\" lore=[\"Always on for this entity.\"]"), output);
    }

    @Test
    void theEntitiesMenuBuysAMobAndSelectsABoughtOne() throws Exception {
        String output = run("perm Steve uspawners.mob.cow", "perm Steve uspawners.mob.pig", "Steve: click 4", "wait 200", "show Steve", "Steve: click 13", "wait 200", "tick 2",
                "block 0 64 0", "show Steve", "Steve: click 4", "wait 200", "Steve: click 10", "wait 200", "tick 2", "block 0 64 0");
        assertTrue(output.contains("Steve has \"Entities\" open (45 slots)"), output);
        assertTrue(output.contains("slot 13: PLAYER_HEAD x1 name=\"Cow\" lore=[\"Cost: 2 Spawner coin\", \"Unlocked: yes\"]"), output);
        assertTrue(output.contains("block 0 64 0: SPAWNER spawns COW"), output);
        // 44 - 2 for the cow = 42.
        assertTrue(output.contains("Steve holds EMERALD x42 (slot 0)"), output);
        // Searching only after "spawns COW" proves that the spawner went back to PIG after the cow
        // was selected.
        assertTrue(output.contains("block 0 64 0: SPAWNER spawns PIG"), output.substring(output.indexOf("spawns COW")));
        assertTrue(row("entities").contains("COW"), output);
    }

    @Test
    void buyingALockedMobIsRefused() throws Exception {
        String output = run("Steve: click 4", "wait 200", "Steve: click 13", "wait 200", "show Steve");
        assertTrue(output.contains("slot 13: PLAYER_HEAD x1 name=\"Locked\" lore=[\"You need uspawners.mob.cow\"]"), output);
        // Still 44, so the refused purchase charged nothing.
        assertTrue(output.contains("Steve holds EMERALD x44 (slot 0)"), output);
    }

    @Test
    void theEntityItemIsHiddenWhenEntityChangeIsOff() throws Exception {
        // The written config holds only this key.
        write("config.yml", "spawner:\n  entity-change: false\n");
        String output = run("show Steve");
        assertTrue(output.contains("Steve has \"Spawner\" open"), output);
        assertFalse(output.contains("slot 4: "), output);
    }

    @Test
    void theListOpensTheSpawnersOfAPlayerAndAnEntryOpensItsMenu() throws Exception {
        String output = run("Steve: close", "Steve: /uspawners list", "wait 200", "tick 2", "show Steve", "join Alex", "wait 300",
                "Alex: /uspawners list Steve", "perm Alex uspawners.admin.command.list", "Alex: /uspawners list Steve", "wait 200", "tick 2",
                "Alex: click 9", "wait 200", "tick 2", "show Alex");
        assertTrue(output.contains("Steve has \"Spawners\" open (45 slots)"), output);
        assertTrue(output.contains("slot 9: SPAWNER x1 name=\"Pig spawner\" lore=[\"World: world (0, 64, 0)\""), output);
        assertTrue(output.contains("[Alex] [UpgradeableSpawners] You do not have the permission uspawners.admin.command.list."), output);
        assertTrue(output.contains("Alex has \"Spawner\" open (27 slots)"), output);
    }

    @Test
    void theMenuCommandOpensAMarkedMenuForTheSenderOrAnotherPlayerAndClosesIt() throws Exception {
        String output = run("Steve: close", "perm Steve uspawners.menu", "Steve: /uspawners menu nothing", "wait 200",
                "Steve: /uspawners menu player_spawners", "wait 200", "tick 2", "show Steve", "Steve: /uspawners menu close", "show Steve",
                "join Alex", "wait 300", "perm Alex uspawners.menu", "Alex: /uspawners menu player_spawners args:{player:Steve,silent:true}",
                "perm Alex uspawners.admin.menu", "Alex: /uspawners menu player_spawners args:{player:Steve,silent:true}", "wait 200", "tick 2",
                "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Menu not found: nothing"), output);
        // With a limit of -1, the split keeps empty ends, so 3 pieces mean exactly two "Spawners"
        // views: one from the command and one from the player_spawners menu.
        assertTrue(output.split("Steve has \"Spawners\" open", -1).length == 3, output);
        assertTrue(output.contains("Steve has no inventory open"), output);
        assertTrue(output.contains("[Alex] [UpgradeableSpawners] You do not have the permission uspawners.admin.menu."), output);
    }

    @Test
    void theMenuCommandWithOnlyTheOptionsOpensTheListForTheTarget() throws Exception {
        // A line without a "Name:" prefix runs as a console command, so the target comes only from
        // args.
        String output = Host.run(folder, "join Steve", "wait 300", "uspawners menu args:{player:Steve,silent:true}", "wait 200", "tick 2", "show Steve");
        assertTrue(output.contains("Steve has \"Spawners\" open (45 slots)"), output);
    }

    @Test
    void theMenuCommandRefusesAMenuNotMarkedMenuCmd() throws Exception {
        // The first run writes the default files, so the edit below has text to replace.
        Host.run(folder, "tick 1");
        Path gui = folder.resolve("plugins/UpgradeableSpawners/Language/en-US_gui.yml");
        Files.writeString(gui, Files.readString(gui).replace("  list_player_spawners:\n", "  list_player_spawners:\n    menu-cmd: false\n"));
        String output = Host.run(folder, "join Steve", "op Steve", "wait 300", "Steve: /uspawners menu player_spawners", "wait 200", "tick 2", "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Menu not found: player_spawners"), output);
        assertTrue(output.contains("Steve has no inventory open"), output);
    }

    @Test
    void closingTheSpawnerMenuSavesTheSpawner() throws Exception {
        String output = run("Steve: click 13", "wait 200", "block 0 64 0", "Steve: close", "tick 2", "block 0 64 0");
        assertTrue(output.contains("player-range 16 data"), output);
        // Searching after the first snapshot proves the block changed from 16 to 24 only after the
        // menu closed.
        assertTrue(output.contains("player-range 24 data"), output.substring(output.indexOf("player-range 16 data")));
    }
}
