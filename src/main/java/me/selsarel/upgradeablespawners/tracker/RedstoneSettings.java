package me.selsarel.upgradeablespawners.tracker;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Spawn timer for the spawners whose mobs are limited by the nearby entities (their vanilla spawner is parked):
 * spawns for every running spawner of one spawn interval. Also holds the "pause on redstone signal" option.
 */
public class RedstoneSettings {
    /**
     * Option optimization.redstone.pause-on-signal: spawners pause while they receive a redstone signal.
     */
    public static boolean pauseOnSignal;

    /**
     * The spawn interval in ticks.
     */
    public final int value;
    /**
     * A concurrent set, because spawnAll iterates it on the timer while tryAdd and unregister
     * change it.
     */
    private final Set<SpawnerImpl> spawners = ConcurrentHashMap.newKeySet();
    @Nullable
    private Task task;

    public RedstoneSettings(int value) {
        this.value = value;
    }

    public void start() {
        // A second start keeps the one running timer.
        if (this.task != null) {
            return;
        }

        // Ticks to milliseconds at 50 ms per tick, at least one tick: 30 gives 1500 ms, while 0 or
        // less gives 50 ms.
        long period = Math.max(1, this.value) * 50L;
        this.task = UpgradeableSpawnersCore.getScheduler().runTaskTimer(this::spawnAll, period, period, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    private void spawnAll() {
        for (SpawnerImpl spawner : this.spawners) {
            // Skipped spawners stay in the set and spawn again once they are unpaused and loaded.
            if (spawner.isPaused() || !spawner.isChunkLoaded()) {
                continue;
            }

            try {
                spawner.spawnAtLocation(null);
            } catch (Throwable e) {
                UpgradeableSpawnersCore.error("Failed to spawn entities of spawner: " + spawner, e);
            }
        }
    }

    /**
     * Adds the spawner if its spawn interval is the one of this tracker.
     *
     * @return whether the spawner was added
     */
    public boolean tryAdd(@NotNull SpawnerImpl spawner) {
        // Only a spawner whose current spawn interval level equals value may join; after an
        // upgrade it matches another tracker.
        if (spawner.getLevel(UpgradeType.SPAWN_INTERVAL).getValue() != this.value) {
            return false;
        }

        this.spawners.add(spawner);
        spawner.intervalTracker = this;
        return true;
    }

    @NotNull
    public Collection<SpawnerImpl> getSpawners() {
        return this.spawners;
    }

    /**
     * Removes the spawner; the tracker is stopped when it has no spawners left.
     */
    public void unregister(@NotNull SpawnerImpl spawner) {
        this.spawners.remove(spawner);
        spawner.intervalTracker = null;

        // An empty tracker unregisters itself from the plug-in's interval trackers.
        if (this.spawners.isEmpty()) {
            UpgradeableSpawners.getInstance().intervalTrackers.unregister(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal by interval only, so two trackers with the same value are one key in sets and
        // maps, whatever their spawners or task.
        return o instanceof RedstoneSettings && ((RedstoneSettings) o).value == this.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.value);
    }
}
