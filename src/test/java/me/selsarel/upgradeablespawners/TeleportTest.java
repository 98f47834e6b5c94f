package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportTest {

    /**
     * Steve buys two spawners (44 emeralds left, in slot 0), places one at 0 64 0, walks to 20 64 20 and opens
     * /uspawners list: the spawner is in slot 9. The config makes a teleport cost 5.
     */
    private static final String[] LIST = {"join Steve", "wait 300", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
            "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 0 64 0", "tick 3", "hold Steve 0",
            "Steve: move 20 64 20", "Steve: /uspawners list", "tick 2", "wait 200"};

    @TempDir
    Path folder;

    private String run(String from, String to, String... then) throws IOException, InterruptedException {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Path path = folder.resolve("plugins/UpgradeableSpawners/config.yml");
            Files.createDirectories(path.getParent());
            // String.replace takes plain text. The cost is changed first, so a from of "{cost: 5}"
            // matches the already-changed text, and run("", "") changes only the cost.
            Files.writeString(path, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("teleportation: {cost: 0}", "teleportation: {cost: 5}").replace(from, to));
        }
        return Host.run(folder, Stream.concat(Stream.of(LIST), Stream.of(then)).toArray(String[]::new));
    }

    @Test
    void aRightClickChargesCountsDownOnABossBarAndTeleports() throws Exception {
        // tick 60 is the 3-second countdown at 20 ticks a second.
        String output = run("", "", "perm Steve uspawners.teleport", "Steve: click 9 right", "tick 2", "show Steve",
                "tick 60", "wait 200", "tick 2", "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Teleporting in 3 seconds. Do not move."), output);
        assertTrue(output.contains("Steve sees boss bar \"Teleporting in 3 seconds.\" (1.00)"), output);
        // 44 - 5 = 39 emeralds once the teleport is charged, while the bar still shows.
        assertTrue(output.contains("Steve holds EMERALD x39 (slot 0)\nSteve sees boss bar"), output);
        assertTrue(output.contains("Steve is at world 1.0 65.0 1.0"), output);
    }

    @Test
    void theTeleportNeedsThePermissionAndTheMoney() throws Exception {
        // 50 is more than the 44 emeralds; the second click comes after the permission is taken
        // away and the list is reopened.
        String output = run("{cost: 5}", "{cost: 50}", "Steve: click 9 right", "tick 2", "show Steve", "Steve: close",
                "perm Steve -uspawners.teleport", "Steve: /uspawners list", "tick 2", "wait 200", "Steve: click 9 right", "tick 2", "show Steve");
        assertTrue(output.contains("slot 9: SPAWNER x1 name=\"No permission\" lore=[\"You need uspawners.teleport\"]"), output);
        assertTrue(output.contains("slot 9: SPAWNER x1 name=\"You cannot afford this\" lore=[\"Cost: 50.0\"]"), output);
        // 44 emeralds and the old spot mean that neither click charged or moved the player.
        assertTrue(output.contains("Steve holds EMERALD x44 (slot 0)\nSteve is at world 20.0 64.0 20.0"), output);
        assertFalse(output.contains("Teleporting in"), output);
    }

    @Test
    void theBypassSkipsTheCountdownAndTheFirstJoinTimeMakesItFree() throws Exception {
        // A first-join_time of 1h makes the teleport free for this new player, so all 44 emeralds
        // stay.
        String output = run("first-join_time: 0", "first-join_time: 1h", "perm Steve uspawners.teleport", "perm Steve uspawners.bypass.teleport.delay",
                "Steve: click 9 right", "tick 2", "wait 200", "tick 2", "show Steve");
        assertTrue(output.contains("Steve holds EMERALD x44 (slot 0)\nSteve is at world 1.0 65.0 1.0"), output);
        assertFalse(output.contains("Teleporting in"), output);
    }

    @Test
    void movingDuringTheCountdownCancelsAndRefunds() throws Exception {
        String output = run("", "", "perm Steve uspawners.teleport", "Steve: click 9 right", "tick 2",
                "Steve: move 25 64 25", "tick 20", "tick 60", "wait 200", "show Steve", "hold Steve 2", "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Teleport cancelled. You moved within 3 seconds."), output);
        // The charge of 5 leaves 39 in slot 0; the refund comes back as 5 Spawner coins in slot 2,
        // not as emeralds.
        assertTrue(output.contains("Steve holds EMERALD x39 (slot 0)\nSteve is at world 25.0 64.0 25.0"), output);
        assertTrue(output.contains("Steve holds EMERALD x5 name=\"Spawner coin\" (slot 2)"), output);
    }

    @Test
    void loggingOutDuringTheCountdownRefunds() throws Exception {
        // Leaves the config with cost 5 and the placed spawner in folder for the run below.
        run("", "");
        // Balance 10, charged 5, refunded 5 on quit, then 1 more gives 11; without the refund it
        // would be 6.
        String output = Host.run(folder, "install Vault", "join Steve", "wait 300", "money Steve 10", "perm Steve uspawners.teleport",
                "Steve: /uspawners list", "tick 2", "wait 200", "Steve: click 9 right", "tick 2", "quit Steve", "tick 40", "join Steve", "money Steve 1");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Teleporting in 3 seconds. Do not move."), output);
        assertTrue(output.contains("Steve has 11.0"), output);
    }

    @Test
    void anUnsafeSpotIsTeleportedToOnlyAfterConfirmtp() throws Exception {
        // The first confirmtp comes with nothing pending. Stone at 66 and 68 above the spawner
        // makes the spot unsafe.
        String output = run("", "", "Steve: /uspawners confirmtp", "give Steve STONE 2", "hold Steve 2",
                "Steve: place 0 66 0", "Steve: place 0 68 0", "hold Steve 0", "perm Steve uspawners.teleport", "perm Steve uspawners.bypass.teleport.delay",
                "Steve: click 9 right", "tick 2", "wait 200", "tick 2", "show Steve",
                "Steve: /uspawners confirmtp", "tick 2", "wait 200", "tick 2", "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You have no teleport to confirm."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] The destination may be unsafe. Type /uspawners confirmtp within 30 seconds to teleport anyway."), output);
        // Still at the start after the warning; only the second confirmtp moves the player.
        assertTrue(output.contains("Steve is at world 20.0 64.0 20.0"), output);
        assertTrue(output.contains("Steve is at world 1.0 65.0 1.0"), output);
    }
}
