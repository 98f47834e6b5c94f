/*
 * Implements the Scheduler contract on Folia's region-threaded schedulers. Global tasks go to the
 * GlobalRegionScheduler and async tasks to the AsyncScheduler. Location tasks go to the region
 * scheduler for that location, and entity tasks go to the entity's own scheduler so they follow
 * the entity between regions. The global and async handles are fetched once in the constructor,
 * while the region scheduler is looked up from the server on each call. Each ScheduledTask is
 * wrapped in a FoliaTask, or in a FoliaFutureTask when a CompletableFuture completed after the
 * runnable comes with it. Tick-based schedulers receive delays converted by TickConverter, whereas
 * the async scheduler takes the TimeUnit directly.
 */
package me.selsarel.upgradeablespawners.scheduling.impl;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.scheduling.Scheduler;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.EntityTaskResult;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.FutureTask;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.scheduling.task.wrapper.FoliaFutureTask;
import me.selsarel.upgradeablespawners.scheduling.task.wrapper.FoliaTask;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FoliaTaskScheduler implements Scheduler {

    private final GlobalRegionScheduler globalScheduler;
    private final AsyncScheduler asyncScheduler;
    private final Plugin plugin;

    public FoliaTaskScheduler(@NotNull Plugin plugin) {
        this.plugin = plugin;
        Server server = plugin.getServer();

        globalScheduler = server.getGlobalRegionScheduler();
        asyncScheduler = server.getAsyncScheduler();
    }

    @NotNull
    @Override
    public Task runTaskAsynchronously(@NotNull Runnable runnable) {
        // The lambda drops the ScheduledTask argument it receives and just runs the Runnable; the
        // same adapter shape repeats in the methods below.
        return new FoliaTask(asyncScheduler.runNow(plugin, task -> runnable.run()));
    }

    @NotNull
    @Override
    public Task runTaskLaterAsynchronously(
            @NotNull Runnable runnable,
            long delay,
            @NotNull TimeUnit unit) {
        // The async scheduler works in wall-clock time, so the delay and unit pass through
        // unconverted. For example, 10 MILLISECONDS stays 10 ms instead of becoming 0 ticks.
        return new FoliaTask(asyncScheduler.runDelayed(plugin, (task) -> runnable.run(), delay, unit));
    }

    @NotNull
    @Override
    public Task runTaskTimerAsynchronously(
            @NotNull Runnable runnable,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        return new FoliaTask(asyncScheduler.runAtFixedRate(
                plugin,
                (task) -> runnable.run(),
                initialDelay,
                period,
                unit));
    }

    @NotNull
    @Override
    public Task runTask(@NotNull Runnable runnable) {
        // This runs on the global region thread. Unlike the Bukkit scheduler there is no inline
        // shortcut, so the runnable is always scheduled rather than run on the calling thread.
        return new FoliaTask(globalScheduler.run(plugin, task -> runnable.run()));
    }

    @NotNull
    @Override
    public Task runTaskLater(
            @NotNull Runnable runnable,
            long delay,
            @NotNull TimeUnit unit) {
        // A raw delay of 0 or less goes to runTask. Small positive delays, such as 30
        // MILLISECONDS, pass this check but convert to 0 ticks.
        if (delay < 1) {
            return runTask(runnable);
        }

        return new FoliaTask(globalScheduler.runDelayed(
                plugin,
                (task) -> runnable.run(),
                TickConverter.toTicks(delay, unit)));
    }

    @NotNull
    @Override
    public Task runTaskTimer(
            @NotNull Runnable runnable,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        // The initial delay is clamped to at least 1 tick, so a requested 0, or anything under 50
        // ms, starts after 1 tick. The period is converted unchanged, with 1 SECONDS giving 20
        // ticks.
        return new FoliaTask(globalScheduler.runAtFixedRate(
                plugin,
                (task) -> runnable.run(),
                Math.max(1, TickConverter.toTicks(initialDelay, unit)),
                TickConverter.toTicks(period, unit)));
    }

    @NotNull
    @Override
    public CompletableFuture<Void> runTaskAtLocation(@NotNull Location loc, @NotNull Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // execute takes a plain Runnable and returns no task handle, so the CompletableFuture is
        // the caller's only signal that the job has finished on the location's region thread.
        plugin.getServer().getRegionScheduler().execute(plugin, loc, () -> {
            runnable.run();
            future.complete(null);
        });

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
        // Delays under 1 use run, so the FoliaFutureTask still gets a ScheduledTask handle. Larger
        // delays are converted to ticks, with 3 SECONDS becoming 60.
        if (delay < 1) {
            return new FoliaFutureTask<>(plugin.getServer().getRegionScheduler().run(plugin, loc, task -> {
                runnable.run();
                future.complete(null);
            }), future);
        }

        return new FoliaFutureTask<>(plugin.getServer().getRegionScheduler().runDelayed(
                plugin,
                loc,
                (task) -> {
                    runnable.run();
                    future.complete(null);
                },
                TickConverter.toTicks(delay, unit)), future);
    }

    @NotNull
    @Override
    public Task runTaskTimerAtLocation(
            @NotNull Location loc,
            @NotNull Runnable runnable,
            long initialDelay,
            long period,
            @NotNull TimeUnit unit) {
        // The same clamp as runTaskTimer applies, so the first run at the location happens no
        // sooner than 1 tick.
        return new FoliaTask(plugin.getServer().getRegionScheduler().runAtFixedRate(
                plugin,
                loc,
                (task) -> runnable.run(),
                Math.max(1, TickConverter.toTicks(initialDelay, unit)),
                TickConverter.toTicks(period, unit)));
    }

    @NotNull
    @Override
    public CompletableFuture<@NotNull EntityTaskResult> runTaskAtEntity(
            @NotNull Entity entity,
            @NotNull Runnable runnable,
            @Nullable Runnable retired) {
        CompletableFuture<EntityTaskResult> future = new CompletableFuture<>();
        // The future settles in one of three ways. It gets SUCCESS after the runnable runs on the
        // entity's thread, or ENTITY_RETIRED after the optional retired callback when the entity
        // is removed first. It gets SCHEDULER_RETIRED at once when execute returns false and
        // nothing was scheduled. The final argument 0 is the delay.
        if (!entity.getScheduler().execute(
                plugin,
                () -> {
                    runnable.run();
                    future.complete(EntityTaskResult.SUCCESS);
                },
                () -> {
                    if (retired != null) {
                        retired.run();
                    }

                    future.complete(EntityTaskResult.ENTITY_RETIRED);
                },
                0)) {
            future.complete(EntityTaskResult.SCHEDULER_RETIRED);
        }

        return future;
    }

    @NotNull
    @Override
    public Task runTaskAtEntityLater(
            @NotNull Entity entity,
            @NotNull Runnable runnable,
            @Nullable Runnable retired,
            long delay,
            @NotNull TimeUnit unit) {

        // Delays under 1 use run. In both branches, the retired callback, which may be null, is
        // passed straight to the entity scheduler.
        if (delay < 1) {
            return new FoliaTask(entity.getScheduler().run(
                    plugin,
                    task -> runnable.run(),
                    retired));
        }

        return new FoliaTask(entity.getScheduler().runDelayed(
                plugin,
                task -> runnable.run(),
                retired,
                TickConverter.toTicks(delay, unit)));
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
        // As with the other timers, the first delay is clamped to at least 1 tick, and the retired
        // callback runs instead if the entity is removed.
        return new FoliaTask(entity.getScheduler().runAtFixedRate(
                plugin,
                (task) -> runnable.run(),
                retired,
                Math.max(1, TickConverter.toTicks(initialDelay, unit)),
                TickConverter.toTicks(period, unit)));
    }
}
