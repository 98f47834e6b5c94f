package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Every test places one spawner at 10 64 10 through PLACE before its own lines.
 */
class SpawningTest {

    /**
     * Steve joins, may own and upgrade spawners, buys one and places it at 10 64 10, 13 blocks from him.
     */
    private static final String[] PLACE = {"join Steve", "wait 300", "perm Steve uspawners.spawners.5", "perm Steve uspawners.upgrade",
            "give Steve EMERALD 64", "Steve: /uspawners get 1 confirm", "hold Steve 1", "Steve: place 10 64 10", "tick 3"};
    private static final String MENU = "Steve: rightclick 10 64 10";

    @TempDir
    Path folder;

    /**
     * Levels of 1 s intervals and single mobs (the plug-in refuses a second spawn within less real time than the
     * interval), and no stacking, so that each mob is an entity.
     */
    @BeforeEach
    void files() throws IOException {
        // Interval 1 s and amount 1 at level 1; nearby entities 3; period amount 100.
        levels(1, 1, 3, 100);
        write("stacking.yml", "entity:\n  stacking:\n    enabled: false\n");
    }

    private void levels(int interval, int amount, int nearby, int period) throws IOException {
        // Each type has a free level 1 taken from the arguments. Interval and amount also have a
        // level 2 costing 5, with values 1 s and 3 mobs.
        write("levels.yml", "SPAWN_INTERVAL: {1: {cost: 0, value: " + interval + "}, 2: {cost: 5, value: 1}}\n"
                + "SPAWN_AMOUNT: {1: {cost: 0, value: " + amount + "}, 2: {cost: 5, value: 3}}\nPLAYER_RANGE: {1: {cost: 0, value: 16}}\n"
                + "NEARBY_ENTITIES: {1: {cost: 0, value: " + nearby + "}}\nPERIOD_AMOUNT: {1: {cost: 0, value: " + period + "}}\n");
    }

    private void write(String name, String yaml) throws IOException {
        Path file = folder.resolve("plugins/UpgradeableSpawners/" + name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml);
    }

    private void entities(String pig) throws IOException {
        write("entities.yml", "types:\n  PIG:\n    enabled: true\n    default: true\n    name: Pig\n    skull: PIG_SPAWN_EGG\n" + pig);
    }

    private String run(String... then) throws IOException, InterruptedException {
        return Host.run(folder, Stream.concat(Stream.of(PLACE), Stream.of(then)).toArray(String[]::new));
    }

    /**
     * text is a regular expression. split with -1 keeps trailing pieces, so pieces minus one is
     * the number of matches.
     */
    private static int count(String output, String text) {
        return output.split(text, -1).length - 1;
    }

    @Test
    void aSpawnerSpawnsItsAmountEveryIntervalOnlyWithAPlayerInRange() throws Exception {
        levels(1, 2, 6, 100);
        // After 10 ticks nothing has spawned yet; after 32, one spawn of 2 pigs. Moving 40 blocks
        // away is out of the 16 block range, so the later listing still shows the same 2.
        String output = run("tick 10", "entities", "tick 22", "entities", "Steve: move 40 64 40", "tick 100", "entities");
        assertTrue(output.contains("There are no entities"), output);
        assertEquals(2 + 2, count(output, "PIG world"), output);
    }

    @Test
    void aSpawnerOfAnEntityThatIsNoMobSpawnsIt() throws Exception {
        write("entities.yml", "types:\n  EXPERIENCE_ORB:\n    enabled: true\n    default: true\n    name: Orb\n    skull: EXPERIENCE_BOTTLE\n");
        String output = run("tick 30", "entities");
        assertTrue(output.contains("EXPERIENCE_ORB world"), output);
        assertFalse(output.contains("ClassCastException"), output);
    }

    @Test
    void upgradingShortensTheIntervalAndRaisesTheAmount() throws Exception {
        levels(2, 1, 6, 100);
        String output = run("block 10 64 10", MENU, "wait 200", "tick 1", "Steve: click 10", "Steve: click 14", "Steve: close", "tick 1",
                "block 10 64 10", "tick 22", "entities");
        // Level 1 interval of 2 s is 40 ticks; one tick has passed since placing, hence delay 39.
        assertTrue(output.contains("block 10 64 10: SPAWNER spawns PIG delay 39 (40-40)"), output);
        // After upgrading, 1 s gives 20 ticks and the amount rises to 3, so one spawn yields 3
        // pigs.
        assertTrue(output.contains("(20-20) count 1"), output);
        assertEquals(3, count(output, "PIG world"), output);
    }

    @Test
    void aManualPauseAndARedstoneSignalStopTheSpawnerUntilTheyEnd() throws Exception {
        String output = run(MENU, "wait 200", "tick 1", "Steve: click 22", "Steve: close", "tick 40", "block 10 64 10", MENU, "wait 200",
                "tick 1", "Steve: click 22", "Steve: close", "give Steve REDSTONE_BLOCK", "hold Steve 1", "Steve: place 11 64 10", "tick 40",
                "entities", "Steve: break 11 64 10", "tick 25", "entities");
        assertTrue(output.contains("(68400-68400)"), output);
        assertTrue(output.contains("There are no entities"), output);
        // One pig in all: the spawn after the redstone block is broken.
        assertEquals(1, count(output, "PIG world"), output);
    }

    @Test
    void theAreaLimitPausesTheSpawnerUntilAMobDies() throws Exception {
        write("config.yml", "limit:\n  area:\n    max-entities: 2\n");
        String output = run("tick 80", "entities", "kill PIG", "tick 60", "entities");
        // The cap holds at 2 pigs; after one is killed, one more spawns, so both listings show 2.
        assertEquals(2 + 2, count(output, "PIG world"), output);
    }

    @Test
    void theNearbyEntitiesLevelPausesTheTimerOfASpawnerWithoutConditionsUntilAMobDies() throws Exception {
        entities("    no-conditions: true\n");
        String output = run("tick 100", "entities", MENU, "wait 200", "tick 1", "show Steve", "Steve: close", "kill PIG", "tick 60", "entities");
        assertTrue(output.contains("slot 22: RED_DYE x1 name=\"Paused: too many entities nearby\""), output);
        // The nearby entities level of 3 holds the count at 3 in both listings, before and after a
        // kill.
        assertEquals(3 + 3, count(output, "PIG world"), output);
    }

    @Test
    void thePeriodLimitPausesTheSpawnerUntilThePeriodEnds() throws Exception {
        levels(1, 1, 6, 2);
        write("config.yml", "limit:\n  period:\n    time_time: 2s\n");
        // The wait is real milliseconds, not ticks, because the period of 2 s runs on real time;
        // 2100 ms lets it end.
        String output = run("tick 80", "entities", "wait 2100", "tick 100", "entities");
        // Period amount 2 stops at 2 pigs; after the period ends two more spawn, so the listings
        // show 2 and then 4.
        assertEquals(2 + 4, count(output, "PIG world"), output);
    }

    @Test
    void anUnloadedChunkPausesTheSpawnerAndLoadingResumesIt() throws Exception {
        entities("    no-conditions: true\n");
        String output = run("tick 25", "chunk unload 0 0", "tick 60", "entities", "chunk load 0 0", "tick 25", "entities");
        // One pig before the unload and none while unloaded; one more after loading, so 1 and then
        // 2.
        assertEquals(1 + 2, count(output, "PIG world"), output);
    }

    @Test
    void butcherModeNeedsAHopperAndPutsTheLootIntoIt() throws Exception {
        entities("    butcher-drops: [PORKCHOP:2:2]\n");
        // Butcher mode starts without a hopper and the menu shows it paused. The hopper at 10 63
        // 10 sits directly under the spawner.
        String output = run(MENU, "wait 200", "tick 1", "Steve: click 16", "Steve: close", "tick 21", MENU, "wait 200", "tick 1",
                "show Steve", "Steve: close", "give Steve HOPPER", "hold Steve 1", "Steve: place 10 63 10", "tick 45", "entities",
                "Steve: break 10 63 10", "entities");
        assertTrue(output.contains("slot 22: HOPPER x1 name=\"Paused: place a hopper under the spawner\""), output);
        assertTrue(output.contains("There are no entities"), output);
        assertFalse(output.contains("PIG world"), output);
        // Breaking the hopper drops the loot it collected, which then shows up as item entities.
        assertTrue(output.contains("item=PORKCHOP x"), output);
    }

    @Test
    void aForcedButcherSpawnerDropsTheLootOnTheGround() throws Exception {
        entities("    butcher-drops: [PORKCHOP:2:2]\n    force-butcher:\n      always: true\n");
        String output = run("tick 25", "entities");
        assertTrue(output.contains("item=PORKCHOP x2"), output);
        assertFalse(output.contains("PIG world"), output);
    }

    @Test
    void removeAiTakesTheAiOfSpawnedMobsExceptTheBlacklist() throws Exception {
        write("config.yml", "limit:\n  remove-ai_enabled: true\n  remove-ai:\n    blacklist_list: [ZOMBIE]\n");
        String output = run("tick 25", "give Steve ZOMBIE_SPAWN_EGG", "hold Steve 1", "Steve: rightclick 10 64 10", "tick 40", "entities");
        // The regular expression spans the coordinates between the world name and the no-ai flag.
        assertEquals(1, count(output, "PIG world [0-9. ]+ no-ai"), output);
        assertTrue(output.contains("ZOMBIE world"), output);
        assertFalse(output.matches("(?s).*ZOMBIE world [0-9. ]+ no-ai.*"), output);
    }

    @Test
    void spawnerMobsDropTheConfiguredExperience() throws Exception {
        write("config.yml", "spawner:\n  xp-drop: 7\n");
        String output = run("tick 25", "kill PIG", "entities");
        assertTrue(output.contains("exp=7"), output);
    }

    // the one start in this JVM: a vanilla pig spawner stands at 10 64 10 before the plug-in loads
    @Test
    void aVanillaSpawnerIsClaimedForTheServerWhenItSpawnsWithClaimOnSpawn() throws Exception {
        // Here the property points at folder/plugins, so the files from write() are found.
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.resolve("plugins").toString());
        write("config.yml", "spawner:\n  vanilla:\n    claim:\n      on-spawn: true\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The callback sets the vanilla pig spawner before the plug-in loads, so it is not an
        // upgradeable spawner until it spawns.
        StandInServer.run(new StringReader("join Steve\nwait 300\ntick 30\nblock 10 64 10\n"), new PrintStream(out, true, StandardCharsets.UTF_8), server -> {
            Block block = Bukkit.getWorlds().get(0).getBlockAt(10, 64, 10);
            block.setType(Material.SPAWNER);
            CreatureSpawner spawner = (CreatureSpawner) block.getState();
            spawner.setSpawnedType(EntityType.PIG);
            spawner.update();
        });
        String output = out.toString(StandardCharsets.UTF_8);
        assertTrue(output.contains("data {upgradeablespawners:o=8667ba71-b85a-4004-af54-457a9734eed7, upgradeablespawners:uspawners="), output);
    }
}
