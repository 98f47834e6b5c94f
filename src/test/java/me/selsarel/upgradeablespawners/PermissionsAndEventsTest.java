package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PermissionsAndEventsTest {

    @TempDir
    Path folder;

    private Path data(String file) {
        return folder.resolve("plugins/UpgradeableSpawners").resolve(file);
    }

    private void edit(String file, String from, String to) throws Exception {
        Files.writeString(data(file), Files.readString(data(file)).replace(from, to));
    }

    private static int count(String text, String part) {
        // Splitting with a limit of -1 keeps trailing empty pieces, so a match at the very end
        // still counts. Pattern.quote keeps "[" and "]" literal. For example, count("a[b]a[b]",
        // "[b]") = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void numericPermissionsLimitSpawnersAndAddUpWithStacking() throws Exception {
        String output = Host.run(folder, "join Steve", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
                "Steve: /uspawners get 4 confirm", "hold Steve 1",
                "Steve: place 0 64 0", "tick 5", "Steve: place 0 64 20", "tick 5", "Steve: place 0 64 40", "tick 5", "Steve: place 0 64 60", "tick 5",
                "join Alex", "perm Alex uspawners.spawners.2", "perm Alex uspawners.spawners.3", "uspawners listperms Alex",
                "join Bob", "perm Bob uspawners.spawners.*", "uspawners listperms Bob");
        // Four placements with a limit of 3 give three creations and one refusal.
        assertEquals(3, count(output, "[Steve] [UpgradeableSpawners] Spawner created."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You have reached your spawner limit of 3."), output);
        assertTrue(output.contains("§euspawners.spawners.3"), output);
        // The wildcard permission is listed as Integer.MAX_VALUE.
        assertTrue(output.contains("§euspawners.spawners.2147483647"), output);

        edit("config.yml", "permission-stacking: false", "permission-stacking: true");
        output = Host.run(folder, "join Alex", "perm Alex uspawners.spawners.2", "perm Alex uspawners.spawners.3", "uspawners listperms Alex");
        // With stacking on, 2 + 3 = 5. Without it, only the highest grant, 3, counts.
        assertTrue(output.contains("§euspawners.spawners.5"), output);
    }

    @Test
    void luckPermsServesTheLimitsAndPlaytimeRaisesThemUpToTheMax() throws Exception {
        // The first run writes the default config.yml, so edit() finds "spawners_time: 0".
        Host.run(folder, "tick");
        edit("config.yml", "spawners_time: 0", "spawners_time: 30s");
        String output = Host.run(folder, "install LuckPerms", "join Steve", "perm Steve uspawners.spawners.3", "perm Steve uspawners.spawners.max.4",
                "uspawners listperms Steve", "wait 66000", "uspawners listperms Steve");
        assertTrue(output.contains("Successfully integrated LuckPerms"), output);
        int before = output.indexOf("§euspawners.spawners.3");
        assertTrue(before >= 0 && output.indexOf("§euspawners.spawners.4") > before, output);
        assertFalse(output.contains("§euspawners.spawners.5"), output);
    }

    @Test
    void anEventsRuleCancelsSpawnerCreationAndRunsItsCommandsAndEventsAreLogged() throws Exception {
        Files.createDirectories(data(""));
        // "x > 10" lets the spawner at x = 0 through and cancels the one at x = 20. The commands
        // run only when the condition "cancelled" holds.
        Files.writeString(data("events.yml"), String.join("\n", "events:", "  SpawnerCreateEvent:", "    cancel: 'x > 10'",
                "    commands:", "      condition: 'cancelled'", "      groups:", "        player:", "          denied:",
                "            commands:", "              - '[C]uspawners listperms {this_name}[/C]'", ""));
        String output = Host.run(folder, "join Steve", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
                "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 0 64 0", "tick 5", "Steve: place 20 64 0", "tick 5",
                "block 20 64 0");
        assertEquals(1, count(output, "[Steve] [UpgradeableSpawners] Spawner created."), output);
        assertTrue(output.contains("block 20 64 0: AIR"), output);
        assertTrue(output.contains("Permissions of Steve"), output);
        String log = Files.readString(data("Logs/events.log"));
        assertTrue(log.contains("SpawnerCreateEvent: player=Steve owner=Steve entity=PIG at world, 0, 64, 0"), log);
        // A cancelled creation is never written to the events log.
        assertFalse(log.contains("20, 64, 0"), log);
    }

    @Test
    void eventConditionsTakeNegationPowersAndLists() throws Exception {
        Files.createDirectories(data(""));
        // At x = 20, y = 64, all four parts are true: !(20 < 10), 400 > 100, 20 in [20, 40] and 64
        // in [60, 64], so creation is cancelled. At x = 0, !(0 < 10) is false, so that spawner is
        // created.
        Files.writeString(data("events.yml"), String.join("\n", "events:", "  SpawnerCreateEvent:",
                "    cancel: '!(x < 10) && x ^ 2 > 100 && ([20, 40] contains x) && ([60, 64] contains y)'", "    commands:",
                "      groups:", "        player:", "          denied:", "            commands:", "              - '[C]uspawners help[/C]'", ""));
        String output = Host.run(folder, "join Steve", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
                "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 0 64 0", "tick 5", "Steve: place 20 64 0", "tick 5",
                "block 20 64 0");
        assertFalse(output.contains("Invalid condition"), output);
        assertEquals(1, count(output, "[Steve] [UpgradeableSpawners] Spawner created."), output);
        assertTrue(output.contains("block 20 64 0: AIR"), output);
    }

    @Test
    void messagesPassThroughPlaceholderApiWhenItIsInstalled() throws Exception {
        // The first run writes the language files that edit() changes.
        Host.run(folder, "tick");
        edit("Language/en-US.yml", "Buy a spawner.", "Buy a spawner, %player_name%.");
        edit("Language/en-US_gui.yml", "title: '&8Spawners'", "title: '&8Spawners of %player_name%'");
        String[] lines = {"join Steve", "wait 300", "Steve: /uspawners help", "Steve: /uspawners list", "wait 300", "show Steve"};
        String output = Host.run(folder, lines);
        // Without PlaceholderAPI, the placeholder stays in the text as written.
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] /uspawners get [amount] - Buy a spawner, %player_name%."), output);
        assertTrue(output.contains("Steve has \"Spawners of %player_name%\" open"), output);
        output = Host.run(folder, Stream.concat(Stream.of("install PlaceholderAPI"), Stream.of(lines)).toArray(String[]::new));
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] /uspawners get [amount] - Buy a spawner, Steve."), output);
        assertTrue(output.contains("Steve has \"Spawners of Steve\" open"), output);
    }
}
