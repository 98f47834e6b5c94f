/*
 * Declares one set of scheduling calls for Bukkit or Folia: asynchronous tasks, tasks on the
 * global thread, tasks at a location, and tasks at an entity. Each kind comes as run now, run
 * after a delay, or repeat with a period, with delays and periods given in any TimeUnit. Most
 * methods return a cancellable Task. The immediate location and entity runs return a
 * CompletableFuture instead, and runTaskAtLocationLater returns a FutureTask that offers both. The
 * entity variants take an optional retired runnable for when the entity is removed before the task
 * runs.
 */
package me.selsarel.upgradeablespawners.api.framework.scheduling;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.EntityTaskResult;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.FutureTask;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs tasks on the server's threads (for Bukkit or Folia): asynchronously, on the global thread,
 * at a location or at an entity.
 */
public interface Scheduler {
    @NotNull
    Task runTaskAsynchronously(@NotNull Runnable runnable);

    @NotNull
    Task runTaskLaterAsynchronously(@NotNull Runnable runnable, long delay, @NotNull TimeUnit unit);

    /**
     * The initial delay and the period share one unit: 1, 20, SECONDS waits one second and then
     * repeats every twenty seconds.
     */
    @NotNull
    Task runTaskTimerAsynchronously(@NotNull Runnable runnable, long initialDelay, long period, @NotNull TimeUnit unit);

    @NotNull
    Task runTask(@NotNull Runnable runnable);

    @NotNull
    Task runTaskLater(@NotNull Runnable runnable, long delay, @NotNull TimeUnit unit);

    @NotNull
    Task runTaskTimer(@NotNull Runnable runnable, long initialDelay, long period, @NotNull TimeUnit unit);

    @NotNull
    CompletableFuture<Void> runTaskAtLocation(@NotNull Location loc, @NotNull Runnable runnable);

    @NotNull
    FutureTask<Void> runTaskAtLocationLater(@NotNull Location loc, @NotNull Runnable runnable, long delay, @NotNull TimeUnit unit);

    @NotNull
    Task runTaskTimerAtLocation(@NotNull Location loc, @NotNull Runnable runnable, long initialDelay, long period,
                                @NotNull TimeUnit unit);

    /**
     * @param retired run instead if the entity is removed before the task could run
     */
    @NotNull
    CompletableFuture<@NotNull EntityTaskResult> runTaskAtEntity(@NotNull Entity entity, @NotNull Runnable runnable,
                                                                 @Nullable Runnable retired);

    @NotNull
    Task runTaskAtEntityLater(@NotNull Entity entity, @NotNull Runnable runnable, @Nullable Runnable retired, long delay,
                              @NotNull TimeUnit unit);

    @NotNull
    Task runTaskTimerAtEntity(@NotNull Entity entity, @NotNull Runnable runnable, @Nullable Runnable retired,
                              long initialDelay, long period, @NotNull TimeUnit unit);
}
