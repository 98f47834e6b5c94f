package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.redisson.Redisson;
import org.redisson.api.RTopic;
import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.config.Config;

class IntegrationsTest {

    private static final String SKIN = "http://textures.minecraft.net/texture/1a2b3c";
    private static String output;

    @TempDir
    Path folder;

    /**
     * Builds the name-based UUID of "OfflinePlayer:" plus the name. The teleport test relies on it
     * matching the UUID that a joining player gets here, because the message names the player only
     * by this UUID.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes config.yml with Redis enabled for server "alpha".
     */
    private void enableRedis() throws IOException {
        Path config = folder.resolve("plugins/UpgradeableSpawners/config.yml");
        Files.createDirectories(config.getParent());
        try (InputStream in = IntegrationsTest.class.getResourceAsStream("/config.yml")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The search text must match the line in /config.yml exactly. If that line changes,
            // nothing is replaced, Redis stays disabled and the @wait lines never see a message.
            Files.writeString(config, text.replace("redis: {enabled: false, address: 127.0.0.1, port: 6379, server-name: server}",
                    "redis: {enabled: true, address: 127.0.0.1, port: 6379, server-name: alpha}"));
        }
    }

    /**
     * Stands for server "beta": publishes the message once server "alpha" listens on the topic and the delay passed.
     */
    private static Thread publishLater(String topic, String message, long delayMillis) {
        Thread thread = new Thread(() -> {
            Config config = new Config();
            config.useSingleServer().setAddress("redis://127.0.0.1:6379");
            RedissonClient client = Redisson.create(config);
            try {
                RTopic hook = client.getTopic(topic, new JsonJacksonCodec());
                // Redis pub/sub keeps no messages, so a message published before "alpha"
                // subscribes is lost. The loop waits up to 30 s for a subscriber and then
                // publishes anyway.
                long end = System.currentTimeMillis() + 30000;
                while (hook.countSubscribers() == 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                }
                // The delay counts from the moment "alpha" subscribed, not from the moment the
                // thread started.
                Thread.sleep(delayMillis);
                hook.publish(message);
            } catch (InterruptedException ignored) {
                // the test ended
            } finally {
                // A quiet period of 0 and a 2 s timeout let the thread end soon after publishing,
                // so the join() calls return.
                client.shutdown(0, 2, TimeUnit.SECONDS);
            }
        });
        thread.start();
        return thread;
    }

    /**
     * One start with the stand-ins of Vault (Steve gets $25), UpgradeableHoppers (the hopper placed below the spawner is
     * one of its hoppers) and SkinsRestorer installed.
     */
    @BeforeAll
    static void startWithPlugins(@TempDir Path folder) throws Exception {
        // The hopper at 0 63 0 goes down before the spawner above it. "get 2" costs $20 when only
        // $15 is left, which gives the refusal. "tick 700" gives the butcher time to fill the
        // hopper.
        output = Host.run(folder, "install Vault", "install UpgradeableHoppers", "install SkinsRestorer", "join Steve", "op Steve",
                "money Steve 25", "give Steve HOPPER", "Steve: place 0 63 0",
                "Steve: /uspawners get 1 confirm", "Steve: /uspawners get 2 confirm", "Steve: place 0 64 0", "tick 5",
                "Steve: rightclick 0 64 0", "tick 5", "Steve: click 10", "tick 5", "Steve: click 14", "tick 5", "Steve: click 11", "tick 5",
                "show Steve", "Steve: click 16", "tick 5", "show Steve", "tick 700", "block 0 63 0", "skin Steve " + SKIN, "Steve: close",
                "Steve: rightclick 0 64 0", "tick 2", "wait 200", "Steve: click 20", "tick 2", "wait 300", "show Steve", "money Steve 0");
    }

    @Test
    void getAndUpgradesChargeTheVaultBalanceAndRefuseTooLittle() {
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You cannot afford this. It costs $20.00."), output);
        assertTrue(output.contains("slot 11: EXPERIENCE_BOTTLE x1 name=\"You cannot afford this\" lore=[\"Cost: $5.00\"]"), output);
        // 25 - 10 - 5 - 8 = 2.0. The double is appended as "2.0", so the expected text is "Steve
        // has 2.0".
        assertTrue(output.contains("Steve has " + (25.0 - 10 - 5 - 8)), output);
    }

    /**
     * SkinsRestorer gives Steve a skin; the members menu of his spawner (slot 20 of the spawner menu) then shows his
     * head with that skin.
     */
    @Test
    void theMembersMenuShowsHeadsWithTheSkinsOfSkinsRestorer() {
        assertTrue(output.contains("slot 9: PLAYER_HEAD x1 name=\"Steve\" lore=[\"Role: Owner\"] skin=" + SKIN), output);
    }

    @Test
    void butcherLootGoesIntoTheUpgradeableHopperBelow() {
        assertTrue(output.contains("slot 18: HOPPER x1 name=\"Hopper\" lore=[\"Status: connected\"]"), output);
        assertTrue(Pattern.compile("block 0 63 0: HOPPER of UpgradeableHoppers holding \\[PORKCHOP x\\d+(, PORKCHOP x\\d+)*]").matcher(output).find(), output);
    }

    @Test
    void nameChangeFromAnotherServerReachesTheCache() throws Exception {
        // Alex is known only from this earlier run, so the update below renames a player who is
        // offline.
        Host.run(folder, "join Alex", "quit Alex");
        enableRedis();
        Thread beta = publishLater("PLAYER_NAMES_SKINS_UPDATED", "{\"server\":{\"sender\":\"beta\",\"target\":null},\"updates\":[{\"uuid\":\""
                + uuid("Alex") + "\",\"name\":\"Alex2\",\"skin\":\"http://textures.minecraft.net/texture/abc\"}]}", 0);

        // "@wait" holds the script until the update is received, so both lookups run against the
        // updated cache.
        String output = Host.run(folder, "tick", "@wait Received topic from redis: PLAYER_NAMES_SKINS_UPDATED",
                "join Steve", "op Steve", "Steve: /uspawners list Alex", "Steve: /uspawners list Alex2");
        beta.join();

        // The trailing newline keeps this from matching the refusal for "Alex2".
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] Player not found: Alex\n"), output);
        assertFalse(output.contains("Player not found: Alex2"), output);
    }

    @Test
    void teleportFromAnotherServerMovesThePlayerWhenTheyArrive() throws Exception {
        enableRedis();
        Thread beta = publishLater("TELEPORTATION", "{\"server\":{\"sender\":\"beta\",\"target\":\"alpha\"},\"destination\":{\"server\":\"alpha\","
                + "\"world\":\"world\",\"x\":100.5,\"y\":70.0,\"z\":-20.5},\"player\":\"" + uuid("Steve") + "\",\"key\":\"SPAWNER\"}", 0);
        // an empty update a while later marks the time Steve's data took to load
        Thread later = publishLater("PLAYER_NAMES_SKINS_UPDATED", "{\"server\":{\"sender\":\"beta\",\"target\":null},\"updates\":[]}", 3000);

        // The teleport arrives before Steve joins. It must take effect once his data has loaded,
        // which the later empty update marks.
        String output = Host.run(folder, "tick", "@wait Received topic from redis: TELEPORTATION", "join Steve",
                "@wait Received topic from redis: PLAYER_NAMES_SKINS_UPDATED", "tick 2", "show Steve");
        beta.join();
        later.join();

        assertTrue(output.contains("Steve is at world 100.5 70.0 -20.5"), output);
    }

    @Test
    void withoutRedisNothingConnects() throws Exception {
        String output = Host.run(folder, "join Steve", "tick 20");

        // With the default config, no line of the output may mention Redis at all.
        assertFalse(output.contains("Redis"), output);
        assertFalse(output.contains("SEVERE"), output);
    }
}
