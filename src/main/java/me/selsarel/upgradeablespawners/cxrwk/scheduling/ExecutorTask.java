/*
 * Base for repeating tasks run on a ScheduledExecutorService from the shared TaskRegistry, with
 * delay and period in milliseconds. start schedules on the pool with fixed delay and registers the
 * task; stop runs onShutdown, cancels the future and unregisters. The future field marks whether
 * the task is scheduled, so it can be started only once until stopped.
 */
package me.selsarel.upgradeablespawners.cxrwk.scheduling;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ExecutorTask implements Runnable, TimedTask {
    private final long delay;
    private final long period;
    /**
     * Null until scheduled and again after stop; schedule throws while it is set.
     */
    public ScheduledFuture<?> future;

    public ExecutorTask(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    /**
     * Throws NullPointerException with "not started yet" before start or after stop.
     */
    protected final long remainingDelay(@NotNull TimeUnit unit) {
        return (Objects.requireNonNull(this.future, "not started yet")).getDelay(unit);
    }

    public void start() {
        this.startOnPool(false, true);
    }

    private void schedule(ScheduledExecutorService service, boolean fixedDelay) {
        if (this.future != null) {
            throw new IllegalStateException("Task already started");
        } else {
            // Fixed delay waits the period after each run finishes; fixed rate spaces start times
            // by the period regardless of how long a run takes.
            this.future = fixedDelay ? service.scheduleWithFixedDelay(this, this.getDelay(), this.getPeriod(), TimeUnit.MILLISECONDS) : service.scheduleAtFixedRate(this, this.getDelay(), this.getPeriod(), TimeUnit.MILLISECONDS);
            UpgradeableSpawnersCore.getInstance().getTaskRegistry().registerTask(this);
        }
    }

    protected final void startOnPool(boolean singleThread, boolean fixedDelay) {
        TaskRegistry registry = UpgradeableSpawnersCore.getInstance().getTaskRegistry();
        this.schedule(singleThread ? registry.getSingleThreadExecutor() : registry.getThreadPool(), fixedDelay);
    }

    @Override
    public long getDelay() {
        return this.delay;
    }

    @Override
    public long getPeriod() {
        return this.period;
    }

    @Override
    public void handleError(Throwable e, @Nullable String message) {
        if (message == null) {
            message = e.getMessage();
        }
        UpgradeableSpawnersCore.warn("[Tasks] Error: " + message);
        e.printStackTrace();
    }

    @Override
    public void stop() {
        try {
            this.onShutdown();
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to call shutdown task for procedure.", e);
        }
        if (this.future != null) {
            // cancel(false) lets a run already in progress finish.
            this.future.cancel(false);
            this.future = null;
        }
        UpgradeableSpawnersCore.getInstance().getTaskRegistry().unregisterTask(this);
    }

    @Override
    public void onShutdown() {
    }
}
