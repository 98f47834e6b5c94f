package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;
import net.skinsrestorer.api.SimpleSkinsRestorer;
import net.skinsrestorer.api.SkinsRestorerProvider;
import net.skinsrestorer.api.property.SkinProperty;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.redisson.Redisson;
import org.redisson.api.RTopic;
import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.config.Config;
import standin.StandInServer;
import standin.StandInVault;

class IntegrationsTest {

    private static final String SKIN = "http://textures.minecraft.net/texture/1a2b3c";
    private static final StandInVault vault = new StandInVault();
    private static final List<Object> seen = new ArrayList<>();
    private static String output;

    @TempDir
    Path folder;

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
                long end = System.currentTimeMillis() + 30000;
                while (hook.countSubscribers() == 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                }
                Thread.sleep(delayMillis);
                hook.publish(message);
            } catch (InterruptedException ignored) {
                // the test ended
            } finally {
                client.shutdown(0, 2, TimeUnit.SECONDS);
            }
        });
        thread.start();
        return thread;
    }

    /**
     * One in-process start with Vault, UpgradeableHoppers and SkinsRestorer installed; a Runnable among the lines runs
     * on the main thread at that point.
     */
    @BeforeAll
    static void startWithPlugins(@TempDir Path plugins) {
        System.setProperty(StandInServer.PLUGINS_PROPERTY, plugins.toString());
        String texture = Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + SKIN + "\"}}}").getBytes(StandardCharsets.UTF_8));
        output = Host.runHere(server -> {
            server.getPluginManager().install("Vault", vault);
            server.getPluginManager().install("UpgradeableHoppers", new JavaPlugin() {
            });
            server.getPluginManager().install("SkinsRestorer", new JavaPlugin() {
            });
            vault.getEconomy().depositPlayer(server.knownPlayer("Steve"), 25);
            UpgradeableHoppersAPI.getInstance().addHopper(new Hopper(new Location(server.getWorld("world"), 0, 63, 0), 5));
        }, "join Steve", "op Steve", "join Alex",
                "Steve: /uspawners get 1 confirm", "Steve: /uspawners get 2 confirm", "Steve: place 0 64 0", "tick 5",
                "Steve: rightclick 0 64 0", "tick 5", "Steve: click 10", "tick 5", "Steve: click 14", "tick 5", "Steve: click 11", "tick 5",
                "show Steve", "Steve: click 16", "tick 5", "show Steve", "tick 700",
                (Runnable) () -> ((SimpleSkinsRestorer) SkinsRestorerProvider.get()).applySkin(Bukkit.getPlayerExact("Steve"), SkinProperty.of(texture, "signature")),
                "Steve: rightclick 0 64 0", "tick 2", "wait 200", "Steve: click 20", "tick 2", "wait 300",
                (Runnable) () -> seen.add(Bukkit.getPlayerExact("Steve").getOpenInventory().getItem(9)));
    }

    @Test
    void getAndUpgradesChargeTheVaultBalanceAndRefuseTooLittle() {
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You cannot afford this. It costs $20.00."), output);
        assertTrue(output.contains("slot 11: EXPERIENCE_BOTTLE x1 name=\"You cannot afford this\" lore=[\"Cost: $5.00\"]"), output);
        assertEquals(25 - 10 - 5 - 8, vault.getEconomy().getBalance(Bukkit.getOfflinePlayer(uuid("Steve"))));
    }

    /**
     * SkinsRestorer gives Steve a skin; the members menu of his spawner (slot 20 of the spawner menu) then shows his
     * head with that skin.
     */
    @Test
    void theMembersMenuShowsHeadsWithTheSkinsOfSkinsRestorer() {
        ItemStack head = (ItemStack) seen.get(0);
        assertEquals(Material.PLAYER_HEAD, head.getType());
        assertEquals("§aSteve", head.getItemMeta().getDisplayName());
        assertEquals(SKIN, ((SkullMeta) head.getItemMeta()).getOwnerProfile().getTextures().getSkin().toString());
    }

    @Test
    void butcherLootGoesIntoTheUpgradeableHopperBelow() {
        assertTrue(output.contains("slot 18: HOPPER x1 name=\"Hopper\" lore=[\"Status: connected\"]"), output);
        List<ItemStack> loot = UpgradeableHoppersAPI.getInstance().getHopper(new Location(Bukkit.getWorld("world"), 0, 63, 0)).getItems();
        assertFalse(loot.isEmpty());
        loot.forEach(item -> assertEquals(Material.PORKCHOP, item.getType()));
    }

    @Test
    void nameChangeFromAnotherServerReachesTheCache() throws Exception {
        Host.run(folder, "join Alex", "quit Alex");
        enableRedis();
        Thread beta = publishLater("PLAYER_NAMES_SKINS_UPDATED", "{\"server\":{\"sender\":\"beta\",\"target\":null},\"updates\":[{\"uuid\":\""
                + uuid("Alex") + "\",\"name\":\"Alex2\",\"skin\":\"http://textures.minecraft.net/texture/abc\"}]}", 0);

        String output = Host.run(folder, "tick", "@wait Received topic from redis: PLAYER_NAMES_SKINS_UPDATED",
                "join Steve", "op Steve", "Steve: /uspawners list Alex", "Steve: /uspawners list Alex2");
        beta.join();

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

        String output = Host.run(folder, "tick", "@wait Received topic from redis: TELEPORTATION", "join Steve",
                "@wait Received topic from redis: PLAYER_NAMES_SKINS_UPDATED", "tick 2", "show Steve");
        beta.join();
        later.join();

        assertTrue(output.contains("Steve is at world 100.5 70.0 -20.5"), output);
    }

    @Test
    void withoutRedisNothingConnects() throws Exception {
        String output = Host.run(folder, "join Steve", "tick 20");

        assertFalse(output.contains("Redis"), output);
        assertFalse(output.contains("SEVERE"), output);
    }
}
