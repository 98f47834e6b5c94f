/*
 * Records when each id was last touched and drops ids whose age has reached timeoutSeconds. A
 * repeating task runs every timeoutSeconds and removes those ids locally. It then asks the storage
 * service to delete them from the map named by the lowercased key. The timestamp map is concurrent
 * so touch and removeKeys can run while the flush iterates.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.core2.scheduler.TaskScheduler;
import me.selsarel.upgradeablespawners.core.util.DurationHelper;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

public class ExpiringKeyTracker {

    private final int timeoutSeconds;
    private final String key;
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();

    public ExpiringKeyTracker(final String key, final int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        this.key = StringUtil.toLowerCase(key);
        // The first flush runs one timeout after construction, and ages are checked only at each
        // period. With a 30s timeout, an id touched at 5s is 25s old at the 30s flush and is
        // removed only at 60s, so an id can live almost twice the timeout.
        TaskScheduler.scheduleRepeating(this::flushExpired, timeoutSeconds, timeoutSeconds, TimeUnit.SECONDS);
    }

    public final void removeKeys(String... ids) {
        for (String each : ids) {
            lastSeen.remove(each);
        }
    }

    public final void touch(final String key) {
        lastSeen.put(key, System.currentTimeMillis());
    }

    public final String getKey() {
        return key;
    }

    private void flushExpired() {

        // Expired ids are gathered before any removal, so the scan does not change the map it is
        // walking.
        final Collection<String> expired = new ArrayList<>();

        for (final Map.Entry<String, Long> entry : lastSeen.entrySet()) {

            if (DurationHelper.secondsSince(entry.getValue()) >= timeoutSeconds) {
                expired.add(entry.getKey());
            }
        }

        final RedisCore service = PluginCore.getInstance().getService();
        // Local entries are dropped before the storage deletes are requested. The returned futures
        // are not awaited, so a failed delete is not seen here.
        expired.forEach(lastSeen::remove);
        expired.forEach(id -> service.removeRecords(key, id));
    }
}
