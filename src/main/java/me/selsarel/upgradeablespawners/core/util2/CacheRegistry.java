package me.selsarel.upgradeablespawners.core.util2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.upgradeablespawners.core.api.access.CacheAccess;
import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.util2.UniqueId;

import org.jetbrains.annotations.NotNull;

/**
 * The named caches of the cache core, each identified by a {@link UniqueId}, and the source of new ids.
 */
public class CacheRegistry {

    private static final String DEFAULT = "default";
    private static final Map<String, CacheAccess> caches = new ConcurrentHashMap<>();
    private UniqueId lastId;

    @NotNull
    public CacheAccess getDefault() {
        return getByName(DEFAULT);
    }

    /**
     * @return the cache of the name; it is created on first use
     */
    @NotNull
    public static CacheAccess getByName(@NotNull String name) {
        return caches.computeIfAbsent(StringUtil.normalizeKey(name), key -> PluginCore.getInstance().getRegistry().nextId());
    }

    /**
     * @return a new id, larger than all ids before: the time in the upper 48 bits, then a counter
     */
    @NotNull
    public synchronized UniqueId nextId() {
        long time = System.currentTimeMillis() << 16;

        if (lastId == null || lastId.getMostSignificantBits() < time) {
            lastId = new UniqueId(time, 0L);
        } else {
            lastId = lastId.increment();
        }

        return lastId;
    }
}
