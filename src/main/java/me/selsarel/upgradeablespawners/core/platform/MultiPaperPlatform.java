/*
 * Paper platform variant for MultiPaper that calls MultiPaper-only methods through reflection and
 * falls back to configured or local values when a call fails. The local server name is resolved
 * once in the constructor, while player locality, the cluster-wide player list and chunk locality
 * are looked up on each call. Two MONITOR-priority handlers load a player into the player manager
 * and data store when they join another cluster server, and unload them on leave.
 */
package me.selsarel.upgradeablespawners.core.platform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.common.messaging.target.MessageTarget;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.jetbrains.annotations.NotNull;

import puregero.multipaper.event.player.PlayerJoinExternalServerEvent;
import puregero.multipaper.event.player.PlayerLeaveExternalServerEvent;

public class MultiPaperPlatform extends PaperPlatform {
    /**
     * Set once at construction; getServerName returns it unchanged.
     */
    private final String localServerName;

    public MultiPaperPlatform() {
        String serverName;
        try {
            // A static method, hence invoke(null); if the lookup or call fails, the configured
            // name from the plugin config is used instead.
            Method method = Bukkit.class.getMethod("getLocalServerName");
            serverName = (String) method.invoke(null);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            serverName = Platform.getConfiguredServerName();
        }

        this.localServerName = serverName;


    }

    @Override
    public String getName() {
        return "MultiPaper";
    }

    @Override
    public boolean canUsePlayer(Player player) {
        try {
            Method method = Player.class.getMethod("isLocalPlayer");
            // Any reflection failure is logged and the player is treated as not local, so false is
            // returned.
            return (Boolean) method.invoke(player);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            UpgradeableSpawnersCore.error("Failed to check if player is local multipaper player", e);
        }

        return false;
    }

    @Override
    public String getServerName() {
        return localServerName;
    }

    @Override
    public ServerType getType() {
        return ServerType.MULTIPAPER;
    }

    @Override
    public boolean isTargetServer(@NotNull String serverName) {
        return true; // every server counts as a target on MultiPaper
    }

    @Override
    public final Collection<? extends Player> getAllOnlinePlayers() {
        try {
            Method method = Bukkit.class.getMethod("getAllOnlinePlayers");
            // On failure this only warns and returns this server's own players, so callers may see
            // fewer players than the cluster holds.
            return (Collection<? extends Player>) method.invoke(null);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            UpgradeableSpawnersCore.warn("Failed to get all multipaper players");
        }

        return Bukkit.getOnlinePlayers();
    }

    @Override
    public boolean isChunkLocal(@NotNull World world, int chunkX, int chunkZ) {
        try {
            Method m = World.class.getMethod("isChunkLocal", int.class, int.class);
            // A reflection failure prints the stack trace and reports the chunk as not local.
            return (boolean) m.invoke(world, chunkX, chunkZ);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerJoin(PlayerJoinExternalServerEvent event) {
        // The player is looked up on this server by UUID; if it is not found here, nothing is
        // loaded.
        Player player = Bukkit.getPlayer(event.getPlayerUniqueId());

        if (player != null) {
            UpgradeableSpawnersCore plugin = UpgradeableSpawnersCore.getInstance();
            // A failure of the load future is logged and swallowed; the data-store load on the
            // next line starts without waiting for it.
            plugin.getPlayerManager().loadPlayer(player, MessageTarget.RECEIVER).exceptionally((throwable) -> {
                UpgradeableSpawnersCore.error("Failed to load player", throwable);
                return null;
            });

            plugin.getDataStore().loadPlayer(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerLeave(PlayerLeaveExternalServerEvent event) {
        UpgradeableSpawnersCore plugin = UpgradeableSpawnersCore.getInstance();
        // Unloading needs only the UUID, so it runs even when no Player object exists on this
        // server.
        plugin.getPlayerManager().unloadPlayer(event.getPlayerUniqueId(), MessageTarget.RECEIVER);
    }
}
