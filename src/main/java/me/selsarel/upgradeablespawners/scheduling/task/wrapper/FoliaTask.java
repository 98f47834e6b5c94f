/*
 * Adapts a Folia ScheduledTask to the Task interface, forwarding cancellation state and cancel to
 * it.
 */
package me.selsarel.upgradeablespawners.scheduling.task.wrapper;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;

public class FoliaTask implements Task {

    private final ScheduledTask task;

    public FoliaTask(ScheduledTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public boolean isSync() {
        // This is always false, whichever Folia scheduler produced the task, including region and
        // entity tasks.
        return false;
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
