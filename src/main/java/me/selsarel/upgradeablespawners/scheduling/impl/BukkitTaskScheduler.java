/*
 * Implements the Scheduler contract on the single-threaded Bukkit scheduler, so every synchronous,
 * location and entity task ends up on the main server thread. The location, entity and retired
 * arguments are never used to choose a thread. Each method converts its TimeUnit delay and period
 * to ticks through TickConverter and hands the job to the BukkitScheduler captured at
 * construction, under the owning plugin. The returned BukkitTask is wrapped in a
 * BukkitTaskWrapper, or in a BukkitFutureTask when a completion signal is needed; that pairs it
 * with a CompletableFuture the scheduled lambda completes after the runnable returns. runTask and
 * runTaskAtLocation run the job inline when the caller is already on the primary thread.
 */
package me.selsarel.upgradeablespawners.scheduling.impl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.scheduling.Scheduler;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.EntityTaskResult;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.FutureTask;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.scheduling.task.wrapper.BukkitFutureTask;
import me.selsarel.upgradeablespawners.scheduling.task.wrapper.BukkitTaskWrapper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BukkitTaskScheduler implements Scheduler {

    private final Plugin plugin;
    private final BukkitScheduler scheduler;
    /**
     * Handle returned when runTask has already run the runnable inline, so there is nothing left
     * to cancel: cancel does nothing, isCancelled always reports false and isSync also reports
     * false.
     */
    public static Task IMMEDIATE_TASK = new Task() {
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isSync() {
            return false;
        }

        @Override
        public void cancel() {
        }
    };

    public BukkitTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
        // The scheduler is looked up once here and reused by every method, while the plugin is
        // passed with each call so that every task is registered under it.
        this.scheduler = Bukkit.getScheduler();
    }

    @NotNull
    @Override
    public Task runTaskAsynchronously(@NotNull Runnable runnable) {
        return new BukkitTaskWrapper(scheduler.runTaskAsynchronously(plugin, runnable));
    }

    @NotNull
    @Override
    public Task runTaskLaterAsynchronously(
            @NotNull Runnable runnable,
            long delay,
            @NotNull TimeUnit unit) {
        // The delay becomes milliseconds divided by 50, so 2 SECONDS gives 40 ticks and anything
        // under 50 ms gives 0 ticks.
        return new BukkitTaskWrapper(scheduler.runTaskLaterAsynchronously(
                plugin,
                runnable,
                TickConverter.toTicks(delay, unit)));
    }

    @NotNull
    @Override
    public Task runTaskTimerAsynchronously(
            @NotNull Runnable runnable,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        // The initial delay and the period go through the same conversion, so a period of 1
        // SECONDS repeats every 20 ticks.
        return new BukkitTaskWrapper(scheduler.runTaskTimerAsynchronously(
                plugin,
                runnable,
                TickConverter.toTicks(initialDelay, unit),
                TickConverter.toTicks(period, unit)));
    }

    @NotNull
    @Override
    public Task runTask(@NotNull Runnable runnable) {
        // On the main thread the runnable finishes before this method returns, so callers see its
        // effects at once and get IMMEDIATE_TASK instead of a real handle. From any other thread
        // it is queued for the main thread.
        if (Bukkit.isPrimaryThread()) {
            runnable.run();
            return IMMEDIATE_TASK;
        } else {
            return new BukkitTaskWrapper(scheduler.runTask(
                    plugin,
                    runnable));
        }
    }

    @NotNull
    @Override
    public Task runTaskLater(
            @NotNull Runnable runnable,
            long delay,
            @NotNull TimeUnit unit) {
        // The check is on the raw delay, not on ticks. A delay of 0 or less goes through runTask
        // and may run inline, while 10 MILLISECONDS passes the check and is scheduled with 0
        // ticks.
        if (delay < 1) {
            return runTask(runnable);
        }

        return new BukkitTaskWrapper(scheduler.runTaskLater(
                plugin,
                runnable,
                TickConverter.toTicks(delay, unit)));
    }

    @NotNull
    @Override
    public Task runTaskTimer(
            @NotNull Runnable runnable,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        return new BukkitTaskWrapper(scheduler.runTaskTimer(
                plugin,
                runnable,
                TickConverter.toTicks(initialDelay, unit),
                TickConverter.toTicks(period, unit)));
    }

    @NotNull
    @Override
    public CompletableFuture<Void> runTaskAtLocation(@NotNull Location loc, @NotNull Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();

        // This makes the same inline-or-queue choice as runTask, and the location is not
        // consulted. When run inline, the future is already complete on return; otherwise it
        // completes on the main thread right after the runnable.
        if (Bukkit.isPrimaryThread()) {
            runnable.run();
            future.complete(null);
        } else {
            scheduler.runTask(plugin, () -> {
                runnable.run();
                future.complete(null);
            });
        }

        return future;
    }

    @NotNull
    @Override
    public FutureTask<Void> runTaskAtLocationLater(
            @NotNull Location loc,
            @NotNull Runnable runnable,
            long delay,
            @NotNull TimeUnit unit) {
        CompletableFuture<Void> future = new CompletableFuture<>();

        // There is no shortcut for small delays here, so even a delay of 0 is queued. The returned
        // FutureTask lets callers both cancel the BukkitTask and wait on the future, which
        // completes only after the runnable has run.
        return new BukkitFutureTask<>(scheduler.runTaskLater(plugin, () -> {
            runnable.run();
            future.complete(null);
        }, TickConverter.toTicks(delay, unit)), future);
    }

    @NotNull
    @Override
    public Task runTaskTimerAtLocation(
            @NotNull Location loc,
            @NotNull Runnable runnable,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        // The location is ignored, so this is the same main-thread timer as runTaskTimer.
        return new BukkitTaskWrapper(scheduler.runTaskTimer(
                plugin,
                runnable,
                TickConverter.toTicks(initialDelay, unit),
                TickConverter.toTicks(period, unit)));
    }

    @NotNull
    @Override
    public CompletableFuture<@NotNull EntityTaskResult> runTaskAtEntity(
            @NotNull Entity entity,
            @NotNull Runnable runnable,
            @Nullable Runnable retired) {
        CompletableFuture<EntityTaskResult> future = new CompletableFuture<>();

        // The task is always queued through runTask, even on the main thread, and always completes
        // with SUCCESS. The entity and the retired callback are not used, so this method never
        // produces ENTITY_RETIRED or SCHEDULER_RETIRED.
        scheduler.runTask(plugin, () -> {
            runnable.run();
            future.complete(EntityTaskResult.SUCCESS);
        });

        return future;
    }

    /**
     * This method is not an override of the Scheduler interface. It builds the delayed entity task
     * together with its future, and runTaskAtEntityLater returns the result as a plain Task.
     */
    @NotNull
    public FutureTask<@NotNull EntityTaskResult> runTaskAtEntityLaterWithFuture(
            @NotNull Entity entity,
            @NotNull Runnable runnable,
            @Nullable Runnable retired,
            long delay,
            @NotNull TimeUnit unit) {
        CompletableFuture<EntityTaskResult> future = new CompletableFuture<>();

        return new BukkitFutureTask<>(scheduler.runTaskLater(plugin, () -> {
            runnable.run();
            future.complete(EntityTaskResult.SUCCESS);
        }, TickConverter.toTicks(delay, unit)), future);
    }

    @NotNull
    @Override
    public Task runTaskTimerAtEntity(
            @NotNull Entity entity,
            @NotNull Runnable runnable,
            @Nullable Runnable retired,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        // The entity and the retired callback are dropped, so the timer runs on the main thread
        // just like runTaskTimer.
        return new BukkitTaskWrapper(scheduler.runTaskTimer(plugin,
                runnable,
                TickConverter.toTicks(initialDelay, unit),
                TickConverter.toTicks(period, unit)));
    }

    @NotNull
    @Override
    public Task runTaskAtEntityLater(
            @NotNull Entity entity,
            @NotNull Runnable runnable,
            @Nullable Runnable retired,
            long delay,
            @NotNull TimeUnit unit) {
        // Delegates so that both delayed entity methods share one code path; the Task return type
        // does not expose the future that the BukkitFutureTask carries.
        return runTaskAtEntityLaterWithFuture(entity, runnable, retired, delay, unit);
    }
}
