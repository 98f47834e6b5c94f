/*
 * Pairs a scheduled BukkitTask with the CompletableFuture its job completes. One handle thus
 * offers cancel and status checks from the parent wrapper, plus a future to await or chain.
 */
package me.selsarel.upgradeablespawners.scheduling.task.wrapper;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.FutureTask;

import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

public class BukkitFutureTask<T> extends BukkitTaskWrapper implements FutureTask<T> {

    private final CompletableFuture<T> future;

    public BukkitFutureTask(BukkitTask task, CompletableFuture<T> future) {
        super(task);
        this.future = future;
    }

    @Override
    @NotNull
    public CompletableFuture<T> getCompletableFuture() {
        return future;
    }
}
