package me.selsarel.upgradeablespawners.api.framework.scheduling.task;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * A scheduled task with a future that completes when it has run.
 */
public interface FutureTask<T> extends Task {
    @NotNull
    CompletableFuture<T> getCompletableFuture();
}
