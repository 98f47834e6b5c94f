package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.selsarel.stacking.StackingPlugin;
import me.selsarel.upgradeablespawners.core.util2.EntityUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInEntityMob;
import standin.StandInServer;

class StackingTest {

    /**
     * Steve buys a Pig spawner and places it at 10 64 10 (chunk 0 0); it spawns 5 pigs a second (see {@link #run}).
     */
    private static final String[] PLACE = {"join Steve", "wait 300", "perm Steve uspawners.spawners.3", "give Steve EMERALD 64",
            "Steve: /uspawners get 2 confirm", "hold Steve 1", "Steve: place 10 64 10"};
    /**
     * Printed between two entity lists.
     */
    private static final String END = "block 1000 0 1000";
    /**
     * The lazy .*? lets the optional name group try at each position, so a named pig fills group
     * 1; a greedy .* would swallow the name and leave the group null. MULTILINE makes ^ and $
     * match at each output line.
     */
    private static final Pattern PIG = Pattern.compile("^PIG world .*?(?: name=\"Pig (\\d+)x\")?$", Pattern.MULTILINE);

    @TempDir
    Path folder;

    private String run(String... then) throws IOException, InterruptedException {
        // replaceFirst changes only the first match of each regex. $1 keeps the captured
        // SPAWN_AMOUNT prefix, so only the level 1 value becomes 5, the five pigs named on PLACE.
        file("levels.yml", "value: 30", "value: 1", "(SPAWN_AMOUNT:\\s+1:\\s+cost: 0\\s+value:) 1", "$1 5");
        return Host.run(folder, Stream.concat(Stream.of(PLACE), Stream.of(then)).toArray(String[]::new));
    }

    /**
     * Writes the shipped file with the replacements (pairs of old and new text) before the first start.
     */
    private void file(String name, String... replace) throws IOException {
        String text;
        // A missing resource gives a null stream and a NullPointerException here.
        try (InputStream in = StackingTest.class.getResourceAsStream("/" + name)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (int i = 0; i < replace.length; i += 2) {
            // Each old text is a regex and each new text may use $ groups. An old text that does
            // not match leaves the file unchanged without failing, and an odd count of arguments
            // throws.
            text = text.replaceFirst(replace[i], replace[i + 1]);
        }
        Path file = folder.resolve("plugins/UpgradeableSpawners/" + name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /**
     * The pig stacks of each entity list (a pig without a name is 1), the lists ended by {@link #END}.
     */
    private static List<List<Integer>> pigs(String output) {
        List<List<Integer>> lists = new ArrayList<>();
        // Each part before the AIR line printed by END is one list, so get(0) is the first
        // listing; split drops trailing empty parts.
        for (String part : output.split("block 1000 0 1000: AIR")) {
            List<Integer> stacks = new ArrayList<>();
            Matcher matcher = PIG.matcher(part);
            while (matcher.find()) {
                stacks.add(matcher.group(1) == null ? 1 : Integer.parseInt(matcher.group(1)));
            }
            lists.add(stacks);
        }
        return lists;
    }

    @Test
    void mobsOfAnUpgradeableSpawnerJoinOneStack() throws Exception {
        String output = run("tick 50", "entities", END);
        assertEquals(List.of(10), pigs(output).get(0), output);
    }

    @Test
    void maxSizeCapsAStack() throws Exception {
        file("stacking.yml", "max-size: 100", "max-size: 3");
        String output = run("tick 50", "entities", END);
        // Ten pigs, at most 3 a stack: 3 + 3 + 3 + 1.
        assertEquals(List.of(3, 3, 3, 1), pigs(output).get(0), output);
    }

    @Test
    void aKillTakesOneFromTheStackAndAVoidDeathTheWholeStack() throws Exception {
        // One spawn makes a stack of 5; a kill leaves 4 and a void death removes the rest. The
        // counts assume no pig spawns after the move.
        String output = run("tick 30", "Steve: move 100 64 100", "kill PIG", "entities", END, "kill PIG VOID", "entities", END);
        List<List<Integer>> lists = pigs(output);
        assertEquals(List.of(4), lists.get(0), output);
        assertEquals(List.of(), lists.get(1), output);
    }

    @Test
    void withKillStackAKillTakesTheWholeStack() throws Exception {
        file("stacking.yml", "kill-stack: false", "kill-stack: true");
        String output = run("tick 30", "Steve: move 100 64 100", "kill PIG", "entities", END);
        assertEquals(List.of(), pigs(output).get(0), output);
    }

    @Test
    void theMergeTaskMergesStacksWithinRange() throws Exception {
        // 5 pigs make stacks of 4 and 1 at one place; a kill leaves 3 beside the 1, merged by the task (every minute)
        file("stacking.yml", "max-size: 100", "max-size: 4", "interval_time: 10s", "interval_time: 60s");
        // tick 1200 is 60 seconds at 20 ticks a second, one merge interval.
        String output = run("tick 30", "Steve: move 100 64 100", "kill PIG", "entities", END, "tick 1200", "entities", END);
        List<List<Integer>> lists = pigs(output);
        assertEquals(List.of(1, 3), lists.get(0), output);
        assertEquals(List.of(4), lists.get(1), output);
    }

    @Test
    void droppedItemsStackWhenItemStackingIsOn() throws Exception {
        file("stacking.yml", "item: false", "item: true");
        // Three dirt blocks broken at two places must end as one pile of 3.
        String output = Host.run(folder, "join Steve", "give Steve DIRT 3", "Steve: place 3 64 3", "Steve: break 3 64 3",
                "Steve: place 3 64 3", "Steve: break 3 64 3", "Steve: place 4 64 3", "Steve: break 4 64 3", "entities");
        assertTrue(output.contains("name=\"Dirt 3x\" item=DIRT x3"), output);
        // The limit -1 keeps trailing empty parts, so length - 1 counts every occurrence.
        assertEquals(1, output.split("DROPPED_ITEM", -1).length - 1, output);
    }

    @Test
    void aStackIsRememberedWhenItsChunkUnloadsAndLoadsAgain() throws Exception {
        // 5 pigs, a kill leaves 4, and the kill after the reload leaves 3 only if the size 4 was
        // kept across the unload.
        String output = run("tick 30", "Steve: move 100 64 100", "kill PIG", "chunk unload 0 0", "tick 5", "chunk load 0 0",
                "kill PIG", "entities", END);
        assertEquals(List.of(3), pigs(output).get(0), output);
    }

    /**
     * The one start in this JVM: 3 cows spawned through the stacker without a fallback join one of two single cows, and
     * the merge task (every second) adds the other on the server's thread; two piles of 2 dirt that come together merge
     * into 4.
     */
    @Test
    void theStackerUsesASingleMobNearbyAndTheMergeTaskCountsWholePilesOnTheServerThread() throws Exception {
        file("stacking.yml", "interval_time: 10s", "interval_time: 1s", "item: false", "item: true");
        // The property is JVM-wide; it is set before runHere starts the server so the plugin uses
        // this test's folder.
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.resolve("plugins").toString());
        // Names may be set from another thread, so the list must take adds from any thread.
        List<Boolean> namedOnServerThread = new CopyOnWriteArrayList<>();
        // A one-element array lets the lambda write the result.
        int[] leftover = {-1};
        Runnable cows = () -> {
            World world = Bukkit.getWorlds().get(0);
            for (int z = 40; z < 42; z++) {
                StandInEntityMob cow = new StandInEntityMob(EntityType.COW, new Location(world, 40, 64, z)) {
                    @Override
                    public void setCustomName(String name) {
                        namedOnServerThread.add(Bukkit.isPrimaryThread());
                        super.setCustomName(name);
                    }
                };
                EntityUtil.markAsSpawned(cow);
                world.addEntity(cow);
            }
            // All 3 cows must join one single cow (making 4) with 0 left over; the merge task then
            // adds the other single cow, giving the 5 checked below.
            leftover[0] = StackingPlugin.getInstance().getStackerApi().spawnEntities(new Location(world, 40, 64, 40), EntityType.COW, 3, null);
            world.dropItem(new Location(world, 60, 64, 40), new ItemStack(Material.DIRT, 2));
            // Dropped 8 blocks away, then moved to 2 blocks from the first pile, so the merge task
            // finds them together: 2 + 2 = 4.
            world.dropItem(new Location(world, 60, 64, 50), new ItemStack(Material.DIRT, 2)).teleport(new Location(world, 60, 64, 42));
        };
        // Ten ticks before the setup, then 30 ticks (1.5 seconds) for the one-second merge task.
        String output = Host.runHere(null, "tick 10", cows, "tick 30", "entities");
        assertEquals(0, leftover[0], output);
        assertTrue(output.contains("name=\"Cow 5x\""), output);
        assertTrue(output.contains("name=\"Dirt 4x\" item=DIRT x4"), output);
        // The non-empty check keeps this from passing when no name was ever set.
        assertTrue(!namedOnServerThread.isEmpty() && !namedOnServerThread.contains(false), output);
    }

    /**
     * Steve sets a placed vanilla spawner to zombies with a spawn egg: its zombies join one stack; after a restart with
     * {@code entity.stacking.vanilla: false} they stay single.
     */
    @Test
    void vanillaSpawnerMobsStackWhenVanillaStackingIsOn() throws Exception {
        String output = Host.run(folder, "join Steve", "wait 300", "give Steve SPAWNER", "Steve: place 10 64 10",
                "give Steve ZOMBIE_SPAWN_EGG", "Steve: rightclick 10 64 10", "tick 25", "entities");
        // One ZOMBIE line means all zombies stand in one stack.
        assertEquals(1, output.split("ZOMBIE world", -1).length - 1, output);
        assertTrue(Pattern.compile("ZOMBIE world .* name=\"Zombie \\d+x\"").matcher(output).find(), output);
        // file starts again from the shipped stacking.yml, so earlier edits to it are lost.
        file("stacking.yml", "vanilla: true", "vanilla: false");
        // Same folder, so the spawner placed in the first run is still there.
        output = Host.run(folder, "join Steve", "tick 25", "entities");
        assertTrue(output.split("ZOMBIE world", -1).length - 1 > 1 && !output.contains("name=\"Zombie"), output);
    }
}
