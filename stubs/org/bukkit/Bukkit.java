// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import com.destroystokyo.paper.entity.ai.MobGoals;
import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bukkit's getCommandMap and getMobGoals (Paper API) return the server's objects, and Paper's
 * createProfile returns a profile, but all three throw UnsupportedOperationException in this stub;
 * every other method passes straight to the server.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    @NotNull
    public static Server getServer() {
        return server;
    }

    /**
     * Sets the server singleton; the stand-in host sets a fresh one at each start.
     */
    public static void setServer(@Nullable Server server) {
        // Bukkit throws UnsupportedOperationException once a server is set, but this stub replaces
        // it, null included, at each call.
        Bukkit.server = server;
    }

    @NotNull
    public static String getVersion() {
        return server.getVersion();
    }

    @NotNull
    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }

    @NotNull
    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    @Nullable
    public static Player getPlayer(@NotNull UUID id) {
        return server.getPlayer(id);
    }

    @Nullable
    public static Player getPlayerExact(@NotNull String name) {
        return server.getPlayerExact(name);
    }

    @NotNull
    public static OfflinePlayer getOfflinePlayer(@NotNull UUID id) {
        return server.getOfflinePlayer(id);
    }

    @NotNull
    public static OfflinePlayer[] getOfflinePlayers() {
        return server.getOfflinePlayers();
    }

    @NotNull
    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    @Nullable
    public static World getWorld(@NotNull String name) {
        return server.getWorld(name);
    }

    @NotNull
    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    @NotNull
    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    @NotNull
    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }

    @NotNull
    public static Messenger getMessenger() {
        return server.getMessenger();
    }

    @NotNull
    public static Logger getLogger() {
        return server.getLogger();
    }

    @NotNull
    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static boolean dispatchCommand(@NotNull CommandSender sender, @NotNull String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }

    @NotNull
    public static Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull String title) {
        return server.createInventory(owner, size, title);
    }

    @NotNull
    public static KeyedBossBar createBossBar(@NotNull NamespacedKey key, @Nullable String title, @NotNull BarColor color, @NotNull BarStyle style, @NotNull BarFlag... flags) {
        return server.createBossBar(key, title, color, style, flags);
    }

    @Nullable
    public static KeyedBossBar getBossBar(@NotNull NamespacedKey key) {
        return server.getBossBar(key);
    }

    public static boolean removeBossBar(@NotNull NamespacedKey key) {
        return server.removeBossBar(key);
    }

    @NotNull
    public static PlayerProfile createProfile(@Nullable UUID uuid, @Nullable String name) {
        throw new UnsupportedOperationException("Paper only");
    }

    @NotNull
    public static CommandMap getCommandMap() {
        throw new UnsupportedOperationException("Paper only");
    }

    @NotNull
    public static MobGoals getMobGoals() {
        throw new UnsupportedOperationException("Paper only");
    }
}
