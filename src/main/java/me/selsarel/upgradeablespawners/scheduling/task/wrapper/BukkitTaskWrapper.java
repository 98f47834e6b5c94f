/*
 * Adapts a BukkitTask to the Task interface by forwarding cancellation state, sync state and
 * cancel to it; getTask returns the wrapped BukkitTask itself.
 */
package me.selsarel.upgradeablespawners.scheduling.task.wrapper;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;

import org.bukkit.scheduler.BukkitTask;

public class BukkitTaskWrapper implements Task {

    private final BukkitTask task;

    public BukkitTaskWrapper(BukkitTask task) {
        this.task = task;
    }

    public BukkitTask getTask() {
        return task;
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public boolean isSync() {
        return task.isSync();
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
