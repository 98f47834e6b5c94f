/*
 * Owns the executors that ExecutorTask instances run on and tracks each started ExecutorTask and
 * Procedure so shutdown can stop them all. Tasks register themselves when scheduled and unregister
 * in stop.
 */
package me.selsarel.upgradeablespawners.cxrwk.scheduling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

public class TaskRegistry {
    /**
     * Five-thread pool used by ExecutorTask.start and by startOnPool when singleThread is false.
     */
    private final ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(5);
    private final ScheduledExecutorService singleThreadExecutor = Executors.newSingleThreadScheduledExecutor();
    private final Collection<ExecutorTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Sorted by Procedure.compareTo, so procedures with identical delay and period occupy one
     * slot.
     */
    private final ConcurrentSkipListSet<Procedure> procedures = new ConcurrentSkipListSet<>();

    public ScheduledExecutorService getThreadPool() {
        return this.threadPool;
    }

    public ScheduledExecutorService getSingleThreadExecutor() {
        return this.singleThreadExecutor;
    }

    public void registerTask(ExecutorTask task) {
        this.tasks.add(task);
    }

    public void registerProcedure(Procedure procedure) {
        this.procedures.add(procedure);
    }

    public void unregisterTask(ExecutorTask task) {
        this.tasks.remove(task);
    }

    public void unregisterProcedure(Procedure procedure) {
        this.procedures.remove(procedure);
    }

    /**
     * Shuts the pool down first so it accepts no new tasks, then stops each procedure and task;
     * each stop is wrapped so one failure doesn't skip the rest.
     */
    public void shutdown() {
        try {
            this.threadPool.shutdown();
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to shutdown async tasks.", e);
        }
        try {
            // Iterates a copy because each stop unregisters itself from this collection.
            new ArrayList<>(this.procedures).forEach((procedure) -> {
                try {
                    procedure.stop();
                } catch (final Throwable ignored) {
                }
            });
            new ArrayList<>(this.tasks).forEach((task) -> {
                try {
                    task.stop();
                } catch (final Throwable ignored) {
                }
            });
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to shutdown sync tasks.", e);
        }
    }
}
