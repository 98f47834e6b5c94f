/*
 * Base for player-data storage backends, where subclasses supply player loading, lookup,
 * serialization, name resolution and database config. The constructor fixes and creates a Data
 * folder under the plugin's folder, and every file this class reads or writes lives there. The
 * group storage stays null until initStorage runs, so that call must come before getGroupStorage
 * is used. On load, the JSON player cache is read on an async task that then starts name
 * resolution, while online players are loaded right away. On shutdown, the recent entries of the
 * data store are written back to the same playercache.json file.
 */
package me.selsarel.upgradeablespawners.core.playerdata;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.storage.group.GroupStorage;
import me.selsarel.upgradeablespawners.group.AbstractGroupTrust;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.util2.Pair;
import me.selsarel.upgradeablespawners.common.messaging.target.MessageTarget;
import me.selsarel.upgradeablespawners.core.platform.Platform;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractStorageManager {

    public static final UUID RESERVED_UUID = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
    public static final UUID CONSOLE_UUID = UUID.fromString("9fb6169e-0cae-4d51-b8aa-ebda4d54f274");
    /**
     * Absolute path ending in the Data folder, for example the plugin folder plus a separator and
     * Data; set once and shared by the cache read and write.
     */
    protected final String dataFolder;
    private GroupStorage storage;
    // Stand-in player data for the console, never stored or published
    protected final AbstractPlayerData consolePlayer = new AbstractPlayerData(CONSOLE_UUID) {

        @Override
        @NotNull
        public CommandSender getCommandSender() {
            return Bukkit.getConsoleSender();
        }

        @Override
        public UUID getUUID() {
            return CONSOLE_UUID;
        }

        @Override
        public void applyRole(@NotNull RoleHolder holder) {
        }

        @Override
        protected Collection<? extends AbstractGroupTrust> getGroupHolders() {
            return Collections.emptyList();
        }

        @Override
        public boolean exists() {
            // Reports false so callers treat the console as having no stored record; getMapName,
            // saveData and getKey throw, while save and saveAndPublishToRedis finish at once so
            // bulk saves don't fail on it.
            return false;
        }

        @Override
        @NotNull
        public String getMapName() {
            throw new IllegalStateException("This player shouldn't be published");
        }

        @Override
        @NotNull
        public CompletableFuture<Void> saveData() {
            throw new IllegalStateException("This player shouldn't be published");
        }

        @Override
        @NotNull
        public CompletableFuture<Void> save() {
            return CompletableFuture.completedFuture(null);
        }

        @Override
        @NotNull
        public String getKey() {
            throw new IllegalStateException("This player shouldn't be published");
        }

        @Override
        @NotNull
        public CompletableFuture<Void> saveAndPublishToRedis() {
            return CompletableFuture.completedFuture(null);
        }

        @Override
        @NotNull
        public JsonObject toJsonObject() {
            return new JsonObject();
        }

        @Override
        @NotNull
        public JsonElement toJson() {
            return toJsonObject();
        }
    };

    public abstract void initialize();

    /**
     * Replaces any earlier storage on each call; until the first call, getGroupStorage returns
     * null.
     */
    public final void initStorage() {
        this.storage = createStorage();
    }

    protected abstract GroupStorage createStorage();

    public AbstractStorageManager(Plugin plugin) {
        this.dataFolder = plugin.getDataFolder().getAbsolutePath() + File.separator + "Data";
        // Runs at construction so later cache reads and writes have a folder to use.
        this.createDataFolder();
    }

    public abstract CompletableFuture<? extends AbstractPlayerData> loadPlayer(@NotNull Player player, @NotNull MessageTarget target);

    public abstract void unloadPlayer(@NotNull UUID uuid, @NotNull MessageTarget target);

    public abstract void shutdown();

    public abstract void flush();

    public abstract PlayerInfo createPlayerInfo(UUID uuid, String name, @Nullable String skin, boolean forceUpdate);

    public abstract PlayerInfo deserialize(JsonObject json);

    /**
     * Default completes at once with false and resolves nothing; backends that can look names up
     * override it.
     */
    public CompletableFuture<Boolean> resolveNames(@NotNull Collection<Pair<UUID, String>> collection) {
        return CompletableFuture.completedFuture(false);
    }

    public final GroupStorage getGroupStorage() {
        return this.storage;
    }

    @NotNull
    public abstract AbstractPlayerData getPlayerOrDefault(UUID uuid);

    @NotNull
    public final AbstractPlayerData getForSender(@NotNull CommandSender sender) {
        return sender instanceof Player ? this.getPlayerData((Player) sender) : this.consolePlayer;
    }

    @Nullable
    public abstract AbstractPlayerData findPlayer(UUID uuid);

    @NotNull
    public abstract AbstractPlayerData getPlayerData(Player player);

    public abstract Collection<? extends AbstractPlayerData> getPlayers();

    public void close() {
        // Only tells each loaded player it logged out; it writes no cache and does not call
        // shutdown.
        this.getPlayers().forEach(AbstractPlayerData::onLogout);
    }

    /**
     * Called when a player's cached name changed (the cache file is written on shutdown).
     */
    public void onNameChanged(@NotNull PlayerInfo info, @Nullable String oldName) {
        UpgradeableSpawnersCore.debug("Player name changed: " + oldName + " -> " + info.getName() + " (" + info.getUuid() + ")");
    }

    public void savePlayerCache() {
        // Built before the try, so if collecting fails midway, the entries added so far are still
        // written, and an early failure writes an empty array.
        JsonArray array = new JsonArray();

        try {
            this.createDataFolder();
            // Only entries whose isRecent is true are kept in the cache.
            UpgradeableSpawnersCore.getInstance().getDataStore().getAllPlayerData().stream().filter(PlayerInfo::isRecent).forEach(info -> {
                JsonObject object;

                try {
                    object = info.toJsonObject();
                } catch (Throwable e) {
                    UpgradeableSpawnersCore.error("Failed to print basic player data. Someone replaced the plugin file while server was online?", e);
                    // A single entry that fails to serialize is logged and skipped, and the rest
                    // still go in.
                    return;
                }

                array.add(object);
            });
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to collect and filter player cache to save it.", e);
        }

        // FileOutputStream truncates the file, so each save replaces the whole cache rather than
        // merging with it.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(this.dataFolder + File.separator + "playercache.json"), StandardCharsets.UTF_8)) {
            writer.write(array.toString());
            writer.flush();
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to save player cache.", e);
        }
    }

    protected void saveOnShutdown() {
        // By default shutdown saving only writes the name cache, and backends can extend it.
        this.savePlayerCache();
    }

    public abstract DatabaseConfig getConfig();

    public DatabaseConfig.DatabaseType getDatabaseType() {
        return this.getConfig().type;
    }

    /**
     * Folder creation, prepareLoad and scheduling the cache read share one try; a failure is
     * printed and online players are still loaded.
     */
    protected void onLoad(boolean loadOnlinePlayers) {
        try {
            this.createDataFolder();
            UpgradeableSpawnersCore.prepareLoad();
            // Returns right after scheduling, so the online player loads below can start before
            // the cache has been filled.
            this.loadPlayerCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (loadOnlinePlayers) {
            Platform platform = UpgradeableSpawnersCore.getPlatform();

            for (Player player : platform.getAllOnlinePlayers()) {
                // Each player gets SENDER when the platform can use that player, otherwise
                // RECEIVER.
                this.loadPlayer(player, platform.canUsePlayer(player) ? MessageTarget.SENDER : MessageTarget.RECEIVER);
            }
        }
    }

    protected void createDataFolder() {
        new File(this.dataFolder).mkdirs();
    }

    protected abstract Collection<Pair<UUID, String>> getPlayersToResolve();

    private void loadPlayerCache() {
        UpgradeableSpawnersCore.getScheduler().runTaskAsynchronously(() -> {
            File file = new File(this.dataFolder + File.separator + "playercache.json");

            // A missing cache file skips parsing, but name resolution below still runs.
            if (file.exists() && file.isFile()) {

                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    JsonElement element = JsonParser.parseReader(reader);

                    // A top-level value that isn't an array is ignored without an error.
                    if (element.isJsonArray()) {
                        element.getAsJsonArray().forEach(entry -> {
                            // getAsJsonObject throws on an entry that isn't an object, which ends
                            // the loop through the catch below and skips the entries after it.
                            PlayerInfo info = this.deserialize(entry.getAsJsonObject());

                            // Entries that fail isPlayerValid are dropped rather than cached.
                            if (info.isPlayerValid()) {
                                UpgradeableSpawnersCore.getInstance().getDataStore().cachePlayer(info);
                            }
                        });
                    }
                } catch (Throwable e) {
                    UpgradeableSpawnersCore.error("Failed to load name resolver cache.", e);
                }
            }

            try {
                // Runs after the cache is read, in its own try, so a bad cache file does not stop
                // the names from getPlayersToResolve being queued.
                UpgradeableSpawnersCore.getInstance().getDataStore().startNameResolve();
                this.getPlayersToResolve().forEach(pair -> UpgradeableSpawnersCore.getInstance().getDataStore().updatePlayerName(pair));
            } catch (Throwable e) {
                UpgradeableSpawnersCore.error("Failed to progress needed name resolve scanner.", e);
            }
        });
    }
}
