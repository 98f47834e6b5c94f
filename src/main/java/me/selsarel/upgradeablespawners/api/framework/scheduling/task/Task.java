package me.selsarel.upgradeablespawners.api.framework.scheduling.task;

/**
 * A scheduled task.
 */
public interface Task {
    boolean isCancelled();

    /**
     * @return whether the task runs on a server thread rather than asynchronously
     */
    boolean isSync();

    void cancel();
}
