/*
 * Hides differences between server software behind one interface, with static helpers deciding
 * whether a server name or this instance counts as local. On MultiPaper both helpers ignore names
 * and read the cached server status; elsewhere a name is compared with the plugin's server
 * identifier.
 */
package me.selsarel.upgradeablespawners.core.platform;

import java.net.URL;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Platform {
    /**
     * Paper and Spigot answer true; MultiPaperPlatform asks the server for each chunk.
     */
    boolean isChunkLocal(@NotNull World world, int chunkX, int chunkZ);

    CompletableFuture<Boolean> teleportEntityAsync(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause);

    /**
     * Get the server's name
     *
     * @return the server's name
     */
    String getServerName();

    /**
     * Get the server version (eg "1.19.2")
     *
     * @return the server version
     */
    String getVersion();

    /**
     * Get the configured identifier for the current instance.
     *
     * @return the configured server name.
     */
    static String getConfiguredServerName() {
        // Reads database.redis.server-name from the plugin config; Paper and Spigot return it as
        // their server name, and MultiPaper uses it only when its own lookup fails.
        return UpgradeableSpawnersCore.getInstance().getPluginConfig().getString("database.redis.server-name");
    }

    @NotNull
    Collection<Entity> getNearbyEntities(@NotNull World world, @NotNull BoundingBox boundingBox, @NotNull Predicate<Entity> predicate);

    void unregisterCommand(@NotNull String command);

    /**
     * Whether this server may act on the player; MultiPaperPlatform limits it to local players.
     */
    boolean canUsePlayer(Player player);

    Collection<? extends Player> getAllOnlinePlayers();

    /**
     * Decision order: on MultiPaper the cached server status wins whatever name is given; a null
     * name also falls back to that status; any other name must equal the server identifier
     * exactly.
     */
    static boolean isLocalServerName(@Nullable String serverName) {
        if (UpgradeableSpawnersCore.getPlatform().getType() == ServerType.MULTIPAPER) {
            return UpgradeableSpawnersCore.getInstance().getCache().getServerStatus().isLocalServer();
        } else if (serverName == null) {
            return UpgradeableSpawnersCore.getInstance().getCache().getServerStatus().isLocalServer();
        } else {
            return UpgradeableSpawnersCore.getInstance().getServerIdentifier().equals(serverName);
        }
    }

    /**
     * Check whether the given server is a target server.
     *
     * @param serverName the server name.
     */
    boolean isTargetServer(@NotNull String serverName);

    static boolean isLocalServer() {
        ServerType platformType = UpgradeableSpawnersCore.getPlatform().getType();
        // True on every platform but MultiPaper; there the cached server status decides.
        return platformType != ServerType.MULTIPAPER || UpgradeableSpawnersCore.getInstance().getCache().getServerStatus().isLocalServer();
    }

    ServerType getType();

    void disableMobAI(Mob mob);

    CompletableFuture<Chunk> getChunkAsync(World world, int x, int z);

    PlayerProfile createPlayerProfile(UUID uuid, @Nullable String name);

    URL getSkinUrl(SkullMeta meta);

    void setSkinUrl(SkullMeta meta, String skin);

    void loadChunkAsync(World world, int x, int z, boolean gen, Consumer<Chunk> consumer);

    String getName();

    /**
     * SpigotPlatform returns false, and its async-named methods finish on the calling thread.
     */
    boolean isAsyncSupported();
}
