/*
 * Base class for importers that bring another plugin's data into this plugin's player and world
 * storage. importAsync tells the sender that the import has started, then runs runImport off the
 * calling thread. runImport calls the subclass's importData, which fills the players cache through
 * getPlayerData. saveAll then writes every loaded world through saveWorld and every cached player
 * through savePlayer. Any exception along that path is logged, and the returned future still
 * completes normally with null.
 */
package me.selsarel.upgradeablespawners.core.importer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class DataImporter {
    private static final String PLACEHOLDER = "%%__POLYMART__%%";
    protected final Plugin plugin;
    protected final CommandSender sender;
    /**
     * Cache of player records built during one import; saveAll writes exactly these entries.
     */
    protected  Map<UUID, AbstractPlayerData> players = new HashMap<>();

    public DataImporter(Plugin plugin, CommandSender sender) {
        this.plugin = plugin;
        this.sender = sender;
    }

    /**
     * Returns the constant parsed as an integer, or 0 instead of throwing when it does not parse.
     */
    public static int parsePlaceholder(){
        try {
            return Integer.parseInt(PLACEHOLDER);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    public String getName() {
        return this.plugin.getName();
    }

    @NotNull
    public AbstractPlayerData getPlayerData(UUID uuid) {
        AbstractPlayerData playerData = this.players.get(uuid);

        if (playerData == null) {
            playerData = this.createPlayerData(uuid);
            this.players.put(uuid, playerData);
        }

        return playerData;
    }

    /**
     * Only looks in the cache and never creates an entry, unlike getPlayerData.
     */
    public boolean hasPlayerData(UUID uuid) {
        return this.players.containsKey(uuid);
    }

    protected abstract void importData();

    protected abstract AbstractPlayerData createPlayerData(UUID uuid);

    public CompletableFuture<Void> importAsync() {
        MessageLanguage.getDefault().sendPrefixed(this.sender, ChatColor.GRAY + "Processing import from plugin " + this.getName() + ".");

        // runAsync without an executor runs on the common ForkJoinPool. exceptionally turns a
        // failure into a logged error and a null result, so callers that join the future never see
        // the exception.
        return CompletableFuture.runAsync(this::runImport).exceptionally((e) -> {
            UpgradeableSpawnersCore.error("Failed to import data from 3rd party plugin: " + this.getName(), e);
            return null;
        });
    }

    /**
     * The finish message is sent only when importData and saveAll both return without throwing.
     */
    protected void runImport() {
        this.importData();
        this.saveAll();
        MessageLanguage.getDefault().sendPrefixed(this.sender, "Data import from plugin " + this.getName() + " has been finished. Please restart your server now!");
    }

    protected abstract void savePlayer(AbstractPlayerData playerData);

    protected abstract void saveWorld(World world);

    private void saveAll() {
        UpgradeableSpawnersCore.info("Saving new data.");

        // Worlds are saved before any player data.
        for (World world : Bukkit.getWorlds()) {
            UpgradeableSpawnersCore.info("Saving converted data for world: " + world.getName());
            this.saveWorld(world);
        }

        UpgradeableSpawnersCore.info("Saving new player data.");
        this.players.values().forEach((playerData) -> {
            UpgradeableSpawnersCore.info("Saving player: " + playerData.getUUID().toString());
            this.savePlayer(playerData);
        });
    }
}
