/*
 * Hands naturally spawned item drops to the entity spawner, which can take over part or all of
 * each drop.
 */
package me.selsarel.stacker.listener;

import me.selsarel.stacking.stacker.EntityStacker;
import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class ItemListener extends BaseListener implements Listener {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        EntityStack stack = worlds.getStack(event.getItem(), true);

        if (stack != null) {
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onItemSpawn(ItemSpawnEvent event) {
        // Items spawned while the stacker's static flag is set come from stacking itself and pass
        // through untouched, so they are not handed to the spawner again.
        if (EntityStacker.spawningStack) {
            return;
        }

        Item entity = event.getEntity();
        ItemStack item = entity.getItemStack();
        // The return value is the count the native item should still carry. For example, for 64
        // dropped items, a return of 0 cancels the native item, and a return of 10 leaves it
        // holding 10.
        int dropped = entitySpawner.spawnItems(event.getLocation(), item, item.getAmount(), null);

        if (dropped < 1) {
            event.setCancelled(true);
        } else {
            item.setAmount(dropped);
            entity.setItemStack(item);
        }
    }
}
