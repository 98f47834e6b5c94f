/*
 * Runnable that sweeps expired entries from every registered TtlCache, logging and skipping a
 * cache whose cleanup throws so the rest still run.
 */
package me.selsarel.upgradeablespawners.core.ttl;

import me.selsarel.upgradeablespawners.core2.PluginCore;

public class TtlCleanupTask implements Runnable {

    @Override
    public void run() {
        try {
            TtlCache.getAllCaches().forEach((cache) -> {
                try {
                    cache.cleanUp();
                } catch (Throwable cacheError) {
                    PluginCore.error("Failed to remove expired TTL cache entries for a single cache", cacheError);
                }

            });
        } catch (Throwable e) {
            // The outer catch logs failures while reaching the cache collection itself, so nothing
            // propagates out of run.
            PluginCore.error("Failed to access TTL caches", e);
        }

    }
}
