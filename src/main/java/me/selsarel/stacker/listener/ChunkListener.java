/*
 * Keeps world stacks in step with chunk loading. On unload, the stacks in the chunk are collected
 * off the calling thread, and a scheduler task removes them only if the chunk is still unloaded.
 * On load, when the config enables it, every entity in the chunk is looked up with registration
 * on.
 */
package me.selsarel.stacker.listener;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.stack.manager.StackManager;
import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener extends BaseListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkUnload(ChunkUnloadEvent event) {
        // Worlds that have no stack manager are ignored.
        final StackManager stacks = worlds.getWorldStacks(event.getWorld());

        if (stacks == null) {
            return;
        }

        // The coordinates are copied before the scheduled task runs, so that task does not depend
        // on the chunk object.
        CompletableFuture.runAsync(() -> {
            Chunk chunk = event.getChunk();
            int x = chunk.getX();
            int z = chunk.getZ();
            Collection<EntityStack> items = stacks.getEntriesInChunk(chunk.getX(), chunk.getZ());

            UpgradeableSpawnersCore.getScheduler().runTask(() -> {
                // If the chunk was loaded again before the task ran, its stacks are kept instead
                // of being dropped.
                if (!stacks.getWorld().isChunkLoaded(x, z)) {
                    items.forEach((stack) -> {
                        stacks.remove(stack.getUUID());
                    });
                }
            });
        }).exceptionally((ex) -> {
            UpgradeableSpawnersCore.error("Failed to handle chunk unload for stacked entities", ex);
            return null;
        });

    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkLoad(ChunkLoadEvent event) {
        if (StackingPlugin.getInstance().getConfig().isLoadChunks()) {
            Chunk chunk = event.getChunk();
            for (Entity entity : chunk.getEntities()) {
                // Registers a stack for each entity that the handler accepts; the result itself is
                // not needed.
                worlds.getStack(entity, true);
            }
        }
    }
}
