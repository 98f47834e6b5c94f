/*
 * Queues publishables and, each time run is called, writes one batch of them to Redis. publish
 * adds each item to a concurrent queue once. run drains up to batchSize items that still exist,
 * groups them by the cache type whose name matches their map name, and calls updateRecords once
 * per group. It reads the service and its caches on each run.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.selsarel.upgradeablespawners.core.ttl.storage.RedisCore;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisPublishable;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.RedisPublishType;
import me.selsarel.upgradeablespawners.core2.PluginCore;

import org.jetbrains.annotations.NotNull;

public class RedisPublishTask implements Runnable, RedisPublisher {
    private final ConcurrentLinkedQueue<RedisPublishable> queue = new ConcurrentLinkedQueue<>();
    private final int batchSize;

    public RedisPublishTask(int batchSize) {
        this.batchSize = batchSize;
    }

    @Override
    public final void publish(@NotNull RedisPublishable publishable) {
        // contains uses equals and scans the whole queue, so an item equal to one still waiting is
        // dropped.
        if (this.queue.contains(publishable)) {
            return;
        }

        this.queue.add(publishable);
    }

    @NotNull
    private Map<RedisPublishType<?>, Collection<RedisPublishable>> groupByInitializer(@NotNull Collection<RedisPublishable> publishables) {
        Map<RedisPublishType<?>, Collection<RedisPublishable>> batches = new HashMap<>();
        Collection<RedisPublishType<?>> caches = PluginCore.getInstance().getService().getCaches();

        for (RedisPublishable publishable : publishables) {
            String mapName = publishable.getMapName();
            boolean contains = false;

            for (RedisPublishType<?> initializer : caches) {
                if (initializer.getName().equals(mapName)) {
                    contains = true;
                    batches.computeIfAbsent(initializer, any -> new ArrayList<>()).add(publishable);
                    break;
                }
            }

            if (!contains) {
                PluginCore.warn("Couldn't find initializer for redis publishable: " + publishable.toString());
            }
        }

        return batches;
    }

    @Override
    public void run() {
        try {
            Collection<RedisPublishable> batch = new ArrayList<>();
            int i = 0;

            // The do-while polls at least once, so a batchSize of zero or less still takes one
            // item. With batchSize 2 and queue [A live, B gone, C live, D], the batch is A and C,
            // B is discarded uncounted, and D waits for the next run.
            do {
                RedisPublishable publishable = this.queue.poll();

                if (publishable == null) {
                    break;
                }

                if (publishable.exists()) {
                    batch.add(publishable);
                    i++;
                }
            } while (i < this.batchSize);

            RedisCore core = PluginCore.getInstance().getService();

            for (Map.Entry<RedisPublishType<?>, Collection<RedisPublishable>> entry : this.groupByInitializer(batch).entrySet()) {
                core.updateRecords(entry.getKey(), entry.getValue());
            }
        } catch (Throwable throwable) {
            PluginCore.error("Failed to run redis publisher task", throwable);
        }
    }
}
