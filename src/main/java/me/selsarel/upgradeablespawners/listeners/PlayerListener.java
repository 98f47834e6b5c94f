package me.selsarel.upgradeablespawners.listeners;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads the data of players who join and saves and unloads it when they quit.
 */
public class PlayerListener extends BaseListener implements Listener {

    /**
     * LOWEST runs first, so the player's data is loaded before handlers at later priorities see
     * the join.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        UpgradeableSpawnersCore.getInstance().getDataStore().loadPlayer(event.getPlayer());
        this.database.handleJoin(event.getPlayer());
    }

    /**
     * MONITOR runs last, after every other quit handler has acted.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        this.database.handleQuit(event.getPlayer());
    }
}
