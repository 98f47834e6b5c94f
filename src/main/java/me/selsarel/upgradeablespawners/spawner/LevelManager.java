/*
 * Groups spawners into shared RedstoneSettings trackers, each accepting the spawners it matches. A
 * tracker is started when it is first registered and stopped when it is unregistered.
 */
package me.selsarel.upgradeablespawners.spawner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.tracker.RedstoneSettings;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

public class LevelManager {

    private final List<RedstoneSettings> intervals = Collections.synchronizedList(new ArrayList<>());

    public void register(RedstoneSettings settings) {
        if (intervals.contains(settings)) {
            return;
        }

        intervals.add(settings);
        settings.start();
    }

    public void addSpawner(SpawnerImpl spawner) {
        // Holds the list's lock while scanning, so no tracker is added or removed during
        // iteration; the first tracker that accepts the spawner wins.
        synchronized (intervals) {
            for (RedstoneSettings interval : intervals) {
                if (interval.tryAdd(spawner)) { // if found match
                    return;
                }
            }
        }

        // if arrived here, create new interval
        final RedstoneSettings interval = new RedstoneSettings(spawner.getLevel(UpgradeType.SPAWN_INTERVAL).getValue());
        register(interval);
        interval.tryAdd(spawner);
    }

    public void unregister(RedstoneSettings settings) {
        // Clears each spawner's link to this tracker before the tracker is removed and stopped.
        settings.getSpawners().forEach((entry) -> {
            entry.intervalTracker = null;
        });

        intervals.remove(settings);
        settings.stop();
    }
}
