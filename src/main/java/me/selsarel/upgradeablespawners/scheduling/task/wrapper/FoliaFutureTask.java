/*
 * Pairs a Folia ScheduledTask with the CompletableFuture its job completes, combining FoliaTask's
 * cancel and status calls with a future that callers can wait on or chain from.
 */
package me.selsarel.upgradeablespawners.scheduling.task.wrapper;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.FutureTask;

public class FoliaFutureTask<T> extends FoliaTask implements FutureTask<T> {

    private final CompletableFuture<T> future;

    public FoliaFutureTask(ScheduledTask task, CompletableFuture<T> future) {
        super(task);
        this.future = future;
    }

    @Override
    public CompletableFuture<T> getCompletableFuture() {
        return future;
    }
}
