package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrustTest {

    @TempDir
    Path folder;

    /**
     * Alex joined once; Steve (allowed one member) places a spawner, opens its members menu (slot 20 of the spawner
     * menu) and clicks "Trust a player" (slot 2): an unknown name, "cancel" (which closes the prompt and the menu) and the timeout
     * (after it, "hello" is plain chat) trust nobody, "Alex" is trusted, and then the cap refuses the next one.
     */
    @Test
    void theOwnerTrustsAPlayerByNameInChatUpToTheMembersLimit() throws Exception {
        // The first player joins and quits so his name is known later, and the owner may trust one
        // member. tick 700 outlasts the prompt's timeout.
        String output = Host.run(folder, "join Alex", "wait 300", "quit Alex", "join Steve", "wait 300",
                "perm Steve uspawners.spawners.3", "perm Steve uspawners.members.1", "give Steve EMERALD 64",
                "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 0 64 0", "tick 3", "hold Steve 0",
                "Steve: rightclick 0 64 0", "tick 2", "wait 200", "Steve: click 20", "tick 2", "wait 300",
                "Steve: click 2", "tick 2", "Steve: chat Nobody", "tick 60", "wait 200",
                "Steve: click 2", "tick 2", "Steve: chat cancel", "tick 60", "wait 200", "show Steve",
                "Steve: rightclick 0 64 0", "tick 2", "wait 200", "Steve: click 20", "tick 2", "wait 300", "Steve: click 2", "tick 700", "Steve: chat hello",
                "Steve: rightclick 0 64 0", "tick 2", "wait 200", "Steve: click 20", "tick 2", "wait 300", "Steve: click 2", "tick 2", "Steve: chat Alex", "tick 5", "wait 200", "show Steve",
                "Steve: click 2", "tick 2", "wait 200", "show Steve");
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Type the name of a player in chat. Type cancel to cancel."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Player not found: Nobody"), output);
        assertTrue(output.contains("Steve has no inventory open") && !output.contains("<Steve> cancel") && output.contains("<Steve> hello"), output);
        assertTrue(output.contains("slot 2: PLAYER_HEAD x1 name=\"Trust a player\" lore=[\"Members: 2/1\"]"), output);
        assertTrue(output.contains("slot 2: PLAYER_HEAD x1 name=\"Member limit reached\" lore=[\"Maximum: 1\"]"), output);
        assertTrue(output.contains("slot 10: PLAYER_HEAD x1 name=\"Alex\" lore=[\"Role: Member\"]"), output);
    }

    /**
     * Steve trusts Alex, then left click promotes him to Admin (trusting him again keeps him Admin), right click demotes
     * him to Member and the drop key untrusts him (gone when the members menu is opened again).
     */
    @Test
    void clicksPromoteAndDemoteAMemberAndTheDropKeyUntrustsHim() throws Exception {
        // Reopens the members menu: right-click the spawner, then slot 20.
        String[] open = {"Steve: rightclick 0 64 0", "tick 2", "wait 200", "Steve: click 20", "tick 2", "wait 300"};
        String output = Host.run(folder, "join Alex", "wait 300", "quit Alex", "join Steve", "wait 300",
                "perm Steve uspawners.spawners.3", "perm Steve uspawners.members.5", "give Steve EMERALD 64",
                "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 0 64 0", "tick 3", "hold Steve 0",
                open[0], open[1], open[2], open[3], open[4], open[5], "Steve: click 2", "tick 2", "Steve: chat Alex", "tick 5", "wait 300",
                "Steve: click 10 left", "tick 2", "wait 300", "show Steve", "Steve: click 2", "tick 2", "Steve: chat Alex", "tick 5",
                "wait 300", open[0], open[1], open[2], open[3], open[4], open[5], "show Steve", "Steve: click 10 right", "tick 2", "wait 300", "show Steve",
                "Steve: click 10 drop", "tick 2", "wait 200", "Steve: close", "tick 2", open[0], open[1], open[2], open[3], open[4], open[5], "show Steve");
        // Only the last listing of the members menu, after the untrust.
        String last = output.substring(output.lastIndexOf("Steve has \"Members\" open"));
        int admin = output.indexOf("slot 10: PLAYER_HEAD x1 name=\"Alex\" lore=[\"Role: Admin\"]");
        // The second Admin line must come after the re-trust and before the Member line from the
        // right click.
        int stillAdmin = output.indexOf("slot 10: PLAYER_HEAD x1 name=\"Alex\" lore=[\"Role: Admin\"]", admin + 1);
        assertTrue(admin >= 0 && stillAdmin > admin && stillAdmin < output.indexOf("slot 10: PLAYER_HEAD x1 name=\"Alex\" lore=[\"Role: Member\"]"), output);
        // The owner stays in slot 9, and the untrusted player is gone.
        assertTrue(last.contains("slot 9: PLAYER_HEAD x1 name=\"Steve\" lore=[\"Role: Owner\"]") && !last.contains("Alex"), output);
    }

    /**
     * Owen trusts Alex (Member): Bob, untrusted, may not open the spawner's menu, and neither may break it. After a
     * restart with spawner.visitor-break on, Alex (still trusted) opens the menu and Bob breaks the spawner.
     */
    @Test
    void aMemberOpensTheMenuAVisitorNeitherOpensNorBreaksItUnlessVisitorBreakAndTrustSurvivesARestart() throws Exception {
        // The owner buys one spawner; the steps up to the trust follow the first test.
        String first = Host.run(folder, "join Alex", "join Bob", "join Owen", "wait 300", "perm Owen uspawners.spawners.3",
                "perm Owen uspawners.members.5", "give Owen EMERALD 64", "Owen: /uspawners get 1 confirm", "hold Owen 1",
                "Owen: place 0 64 0", "tick 3", "hold Owen 0", "Owen: rightclick 0 64 0", "tick 2", "wait 200", "Owen: click 20",
                "tick 2", "wait 300", "Owen: click 2", "tick 2", "Owen: chat Alex", "tick 5", "wait 300", "Owen: close",
                "Bob: rightclick 0 64 0", "tick 2", "wait 200", "Alex: break 0 64 0", "Bob: break 0 64 0");
        // The untrusted player's right click is refused.
        assertTrue(first.contains("[Bob] [UpgradeableSpawners] This spawner belongs to Owen. You cannot upgrade it."), first);
        // Trust lets a member open the menu but not break the spawner.
        assertTrue(first.contains("[Alex] [UpgradeableSpawners] This spawner belongs to Owen. You cannot break it.")
                && first.contains("[Bob] [UpgradeableSpawners] This spawner belongs to Owen. You cannot break it."), first);

        Path config = folder.resolve("plugins/UpgradeableSpawners/config.yml");
        // A plain text replace. The trust and the spawner must come back from storage on the
        // second start.
        Files.writeString(config, Files.readString(config).replace("visitor-break: false", "visitor-break: true"));
        String second = Host.run(folder, "join Alex", "join Bob", "wait 500", "Alex: rightclick 0 64 0", "tick 2", "wait 200",
                "show Alex", "Bob: break 0 64 0", "block 0 64 0");
        // AIR at 0 64 0 shows that the untrusted player's break went through.
        assertTrue(second.contains("Alex has \"Spawner\" open") && second.contains("block 0 64 0: AIR"), second);
    }
}
