/*
 * Routes spawner spawns through the entity spawner, one entity per event, at the spawner's
 * location.
 */
package me.selsarel.stacker.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.SpawnerSpawnEvent;

public class SpawnerListener extends BaseListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSpawnerSpawn(SpawnerSpawnEvent event) {
        // The supplier gives the spawner lazy access to where the native entity would appear.
        int spawned = entitySpawner.spawnEntities(event.getSpawner().getLocation(), event.getEntityType(), 1, () -> event.getEntity().getLocation());

        if (spawned == 0) { // nothing spawned. delete native entity.
            event.setCancelled(true);
        }
    }
}
