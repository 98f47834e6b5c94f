/*
 * Creates a stack manager for each world as it loads, provided the rules enable stacking there.
 */
package me.selsarel.stacker.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

public class WorldLoadListener extends BaseListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onWorldLoad(WorldLoadEvent event) {
        worlds.loadWorld(event.getWorld());
    }
}
