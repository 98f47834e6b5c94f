/*
 * Process-wide core holding the plugin's name, version, a storage service and a cache registry.
 * Its constructor may succeed only once. It records itself as the static instance, installs the
 * given logger behind the static logging helpers, and registers a CacheProvider that answers
 * CacheAccess lookups. scheduleCleanup hands TtlCleanupTask to TaskScheduler with four-minute
 * timing. disable stops scheduled tasks, closes every TtlCache, then disables the service.
 */
package me.selsarel.upgradeablespawners.core2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.core.api.provider.CacheProvider;
import me.selsarel.upgradeablespawners.core.api.provider.CacheProviderHolder;
import me.selsarel.upgradeablespawners.core.api.access.CacheAccess;
import me.selsarel.upgradeablespawners.core.ttl.TtlCache;
import me.selsarel.upgradeablespawners.core.ttl.TtlCleanupTask;
import me.selsarel.upgradeablespawners.core.ttl.storage.EmptyRedisCore;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisBackend;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisCore;
import me.selsarel.upgradeablespawners.logging.AppLogger;
import me.selsarel.upgradeablespawners.logging.Slf4jLogger;
import me.selsarel.upgradeablespawners.core.util2.CacheRegistry;
import me.selsarel.upgradeablespawners.core2.scheduler.TaskScheduler;

import org.jetbrains.annotations.NotNull;

public class PluginCore {

    /**
     * Set by the constructor, so getInstance returns null until one has run.
     */
    private static PluginCore instance;
    private final String version;
    private final String name;
    /**
     * Static, so error, info, debug and warn work before any instance exists; it starts as an
     * Slf4jLogger and is replaced by the constructor's logger.
     */
    @NotNull private static AppLogger logger = new Slf4jLogger();
    /**
     * Starts as an EmptyRedisCore, so getService has a value before setService is ever called.
     */
    private RedisCore service = new EmptyRedisCore();
    private final CacheRegistry registry = new CacheRegistry();

    public static PluginCore getInstance() {
        return instance;
    }

    public RedisCore getService() {
        return this.service;
    }

    public CacheRegistry getRegistry() {
        return this.registry;
    }

    public void setService(RedisCore service) {
        this.service = service;
    }

    public PluginCore(String name, String version, @NotNull AppLogger logger) {
        // A second construction throws, leaving the first instance, its fields and the logger
        // unchanged.
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        } else {
            instance = this;
            this.version = version;
            this.name = name;
            PluginCore.logger = logger;
            // Registers the cache provider used by CacheAccess
            new CacheProviderHolder(new CacheProvider() {
                @Override
                public @NotNull CacheAccess getCache() {
                    // Serves the default cache from this instance's registry.
                    return PluginCore.this.registry.getDefault();
                }

                @Override
                public @NotNull CacheAccess getCacheByName(@NotNull String name) {
                    // Named lookups use a static CacheRegistry method rather than this instance's
                    // registry.
                    return CacheRegistry.getByName(name);
                }
            });
        }
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }

    public static void error(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    public static void info(String message) {
        logger.info(message);
    }

    /**
     * True only while the current service is a RedisBackend.
     */
    public final boolean isLifecycleService() {
        return this.service instanceof RedisBackend;
    }

    public static void debug(String message) {
        logger.debug(message);
    }

    public static void warn(String message) {
        logger.warn(message);
    }

    public final void onLoad() {
    }

    public final void scheduleCleanup() {
        TaskScheduler.scheduleRepeating(new TtlCleanupTask(), 4, 4, TimeUnit.MINUTES);
    }

    public final void disable() {
        // Scheduled tasks stop before caches close; the cache collection is copied because close
        // removes each cache from it, and the service shuts down last.
        TaskScheduler.onDisable();
        (new ArrayList<>(TtlCache.getAllCaches())).forEach(TtlCache::close);
        this.service.onDisable();
    }
}
