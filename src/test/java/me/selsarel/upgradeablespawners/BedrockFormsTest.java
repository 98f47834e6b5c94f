package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import me.selsarel.upgradeablespawners.conversation.name.PlayerInputPrompt;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Each test plays a Bedrock session in a separate server JVM and checks the form text printed for
 * the player.
 */
class BedrockFormsTest {

    /**
     * With floodgate installed, Steve joins as a Bedrock player, buys a spawner, places it at 10 64 10 and
     * right-clicks it: the main form is sent to him.
     */
    private static final String[] SPAWNER = {"install floodgate", "join Steve bedrock", "wait 300", "perm Steve uspawners.spawners.5",
            "give Steve EMERALD 19", "Steve: /uspawners get 1 confirm", "hold Steve 1", "Steve: place 10 64 10", "tick 3",
            "Steve: rightclick 10 64 10"};

    /**
     * A fresh folder for each test, so every run is a first start with no saved data.
     */
    @TempDir
    Path folder;

    private String run(String... then) throws IOException, InterruptedException {
        // The SPAWNER lines come first; the test's own lines follow in the same session.
        return Host.run(folder, Stream.concat(Stream.of(SPAWNER), Stream.of(then)).toArray(String[]::new));
    }

    @Test
    void upgradesFormBuysTheNextLevelOrShowsWhyNot() throws Exception {
        String output = run("Steve: form 0", "Steve: form 0", "Steve: form 0", "Steve: form 0", "Steve: form 0",
                "block 10 64 10", "hold Steve 0", "show Steve");
        assertTrue(output.contains("[Steve] [form] Spawner\n[Steve] [form] 0: Upgrades\n[Steve] [form] 1: Options\n[Steve] [form] 2: Status: RUNNING"), output);
        assertTrue(output.contains("[Steve] [form] 0: SPAWN_INTERVAL: 30 seconds -> 25 seconds (5 Spawner coin)"), output);
        assertTrue(output.contains("[Steve] [form] Current: 30 seconds Next: 25 seconds Cost: 5 Spawner coin\n[Steve] [form] 0: Upgrade for 5 Spawner coin"), output);
        assertTrue(output.contains("[Steve] [form] 0: SPAWN_INTERVAL: 25 seconds -> 20 seconds (10 Spawner coin)"), output);
        assertTrue(output.contains("[Steve] [form] Upgrade\n[Steve] [form] You cannot afford this. Cost: 10 Spawner coin"), output);
        // 25 seconds at 20 ticks per second is 500 ticks, so the minimum and maximum delay both
        // read 500.
        assertTrue(output.contains("block 10 64 10: SPAWNER spawns PIG delay") && output.contains("(500-500)"), output);
        // 19 emeralds, minus 10 for the spawner, minus 5 for the first upgrade, leaves 4, less
        // than the 10 the next level costs.
        assertTrue(output.contains("Steve holds EMERALD x4 (slot 0)"), output);
    }

    @Test
    void statusButtonPausesAndResumesOrTheStatusFormSaysWhy() throws Exception {
        // After the chunk is unloaded, the status button opens a form with the reason instead of
        // toggling.
        String output = run("Steve: form 2", "Steve: form 2", "chunk unload 0 0", "Steve: form 2");
        assertTrue(output.contains("[Steve] [form] 2: Status: PAUSED_MANUALLY"), output);
        // RUNNING must appear twice: the first press pauses the spawner and the second resumes it.
        assertTrue(output.indexOf("[Steve] [form] 2: Status: RUNNING") < output.lastIndexOf("[Steve] [form] 2: Status: RUNNING"), output);
        assertTrue(output.contains("[Steve] [form] Status\n[Steve] [form] The chunk of the spawner is not loaded.\n[Steve] [form] 0: Back (Spawner)"), output);
    }

    @Test
    void optionsFormSelectsMobsAndTogglesButcherMode() throws Exception {
        // The hopper plug-in is installed at the start, so the butcher mode form offers the hopper
        // button.
        String output = Host.run(folder, Stream.concat(Stream.of("install UpgradeableHoppers"), Stream.concat(Stream.of(SPAWNER),
                Stream.of("perm Steve uspawners.mob.chicken", "Steve: form 1", "Steve: form 0", "Steve: form 1", "Steve: form 0",
                        "Steve: form 3", "Steve: form 1", "Steve: form 0", "Steve: form 1", "block 10 64 10"))).toArray(String[]::new));
        assertTrue(output.contains("[Steve] [form] Options\n[Steve] [form] 0: Entity: Pig\n[Steve] [form] 1: Butcher mode: disabled"), output);
        assertTrue(output.contains("[Steve] [form] 3: Chicken (2 Spawner coin) unlocked: yes"), output);
        assertTrue(output.contains("[Steve] [form] Blaze\n[Steve] [form] You have no permission to use Blaze."), output);
        assertTrue(output.contains("[Steve] [form] 0: Entity: Chicken"), output);
        assertTrue(output.contains("[Steve] [form] Butcher mode: enabled\n[Steve] [form] 0: Disable\n[Steve] [form] 1: Hopper: not connected"), output);
        assertTrue(output.contains("[Steve] [form] Hopper\n[Steve] [form] No hopper connected. Get one with /upgradeablehoppers get."), output);
        assertTrue(output.contains("block 10 64 10: SPAWNER spawns CHICKEN"), output);
    }

    @Test
    void listFormLeadsToTheTeleportFormThatTeleportsOrOpensTheSpawner() throws Exception {
        String output = run("Steve: form close", "perm Steve uspawners.teleport.spawner", "Steve: /uspawners list", "wait 300",
                "Steve: form 0", "Steve: form 1", "Steve: form close", "Steve: /uspawners list", "wait 300", "Steve: form 0", "Steve: form 0");
        assertTrue(output.contains("[Steve] [form] Spawners\n[Steve] [form] 0: pig spawner in world (10, 64, 10)"), output);
        assertTrue(output.contains("[Steve] [form] pig spawner in world (10, 64, 10)\n[Steve] [form] 0: Teleport (0 Spawner coin)\n[Steve] [form] 1: Open spawner"), output);
        assertTrue(output.contains("[Steve] [form] 1: Open spawner\n[Steve] [form] 2: Back (Spawners)\n[Steve] [form] Spawner\n[Steve] [form] 0: Upgrades"), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Teleporting in 3 seconds. Do not move."), output);
    }

    @Test
    void chatConfirmationComesAsConfirmForm() throws Exception {
        // Without confirm in the command, the purchase waits for the confirm form, and form 0
        // confirms it.
        String output = Host.run(folder, "install floodgate", "join Steve bedrock", "wait 300", "perm Steve uspawners.spawners.5",
                "give Steve EMERALD 64", "Steve: /uspawners get 1", "Steve: form 0");
        assertTrue(output.contains("[Steve] [form] Confirm\n[Steve] [form] 0: Confirm\n[Steve] [form] 1: Cancel"), output);
        // The chat hint must not appear, because the Bedrock player gets the form instead.
        assertFalse(output.contains("to confirm."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You bought 1 spawner(s) for 10 Spawner coin."), output);
    }

    @Test
    void anAnsweredConfirmFormIsNoLongerTheMenuBackLeadsTo() throws Exception {
        String output = Host.run(folder, "install floodgate", "join Steve bedrock", "wait 300", "perm Steve uspawners.spawners.5",
                "give Steve EMERALD 30", "Steve: /uspawners get 1", "Steve: form 0", "hold Steve 1", "Steve: place 10 64 10", "tick 3",
                "Steve: rightclick 10 64 10", "Steve: form 3", "Steve: form 0", "hold Steve 0", "show Steve");
        assertTrue(output.contains("[Steve] [form] 3: Back (Previous menu)"), output);
        // 30 emeralds minus 10 for the spawner is 20, so Back after the answered confirm form did
        // not buy a second time.
        assertTrue(output.contains("Steve holds EMERALD x20 (slot 0)"), output);
    }

    @Test
    void javaPlayersKeepTheInventoryMenus() throws Exception {
        String output = Host.run(folder, "install floodgate", "join Alex", "wait 300", "perm Alex uspawners.spawners.5",
                "give Alex EMERALD 64", "Alex: /uspawners get 1 confirm", "hold Alex 1", "Alex: place 10 64 10", "tick 3",
                "Alex: rightclick 10 64 10", "show Alex");
        // Floodgate is installed but Alex joins as a Java player, so no form output may appear at
        // all.
        assertFalse(output.contains("[form]"), output);
        assertTrue(output.contains("Alex has \"Spawner\" open"), output);
    }

    /**
     * Trusting a player asks for a name in chat: a Bedrock player gets an input form, and its answer is the input.
     * No form leads a Bedrock player to the members menu's prompt (the spawner's forms have no members button), so the
     * same prompt starts here (in-process).
     */
    @Test
    void chatInputComesAsInputForm(@TempDir Path plugins) {
        // The server runs in this JVM, so its plug-in folder comes from this property rather than
        // from a working folder.
        System.setProperty(StandInServer.PLUGINS_PROPERTY, plugins.toString());
        // An empty plug-in installed under the name floodgate before the start.
        String output = Host.runHere(server -> server.getPluginManager().install("floodgate", new JavaPlugin() {
                }), "join Alex", "quit Alex", "join Steve bedrock", "wait 300",
                (Runnable) () -> {
                    var data = UpgradeableSpawners.getInstance().getDatabase().getPlayerData(Bukkit.getPlayerExact("Steve"));
                    data.setInputPrompt(new PlayerInputPrompt(data) {
                        @Override
                        protected CompletableFuture<Boolean> validateInput(@NotNull PlayerInfo info, boolean silent) {
                            // Prints the resolved name so the output shows which input arrived;
                            // returning true accepts it.
                            StandInServer.out().println("input: " + info.getName());
                            return CompletableFuture.completedFuture(true);
                        }
                    });
                }, "tick", "Steve: form Alex");
        assertTrue(output.contains("[Steve] [form] Input\n[Steve] [form] 0: Enter a value"), output);
        assertTrue(output.contains("input: Alex"), output);
    }
}
