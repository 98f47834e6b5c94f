// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Server {

    @NotNull
    String getName();

    @NotNull
    String getVersion();

    @NotNull
    String getBukkitVersion();

    @NotNull
    String getMinecraftVersion();

    @NotNull
    Collection<? extends Player> getOnlinePlayers();

    @Nullable
    Player getPlayer(@NotNull UUID id);

    @Nullable
    Player getPlayerExact(@NotNull String name);

    @NotNull
    OfflinePlayer getOfflinePlayer(@NotNull UUID id);

    @NotNull
    OfflinePlayer[] getOfflinePlayers();

    @NotNull
    List<World> getWorlds();

    @Nullable
    World getWorld(@NotNull String name);

    @NotNull
    PluginManager getPluginManager();

    @NotNull
    BukkitScheduler getScheduler();

    @NotNull
    ServicesManager getServicesManager();

    @NotNull
    Messenger getMessenger();

    @NotNull
    Logger getLogger();

    @NotNull
    ConsoleCommandSender getConsoleSender();

    @Nullable
    PluginCommand getPluginCommand(@NotNull String name);

    boolean dispatchCommand(@NotNull CommandSender sender, @NotNull String commandLine);

    boolean isPrimaryThread();

    @NotNull
    Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull String title);

    @NotNull
    KeyedBossBar createBossBar(@NotNull NamespacedKey key, @Nullable String title, @NotNull BarColor color, @NotNull BarStyle style, @NotNull BarFlag... flags);

    @Nullable
    KeyedBossBar getBossBar(@NotNull NamespacedKey key);

    boolean removeBossBar(@NotNull NamespacedKey key);

    @NotNull
    PlayerProfile createPlayerProfile(@Nullable UUID uniqueId, @Nullable String name);

    @NotNull
    RegionScheduler getRegionScheduler();

    @NotNull
    AsyncScheduler getAsyncScheduler();

    @NotNull
    GlobalRegionScheduler getGlobalRegionScheduler();
}
