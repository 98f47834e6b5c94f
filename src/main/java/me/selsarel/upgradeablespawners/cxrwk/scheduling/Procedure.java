/*
 * Base for repeating tasks run through the core scheduler's runTaskTimer instead of an executor,
 * ordered by timing so the TaskRegistry's sorted set can hold them. start schedules and registers;
 * stop calls onShutdown, cancels the task and unregisters.
 */
package me.selsarel.upgradeablespawners.cxrwk.scheduling;

import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.scheduling.impl.TickConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Procedure implements Comparable, Runnable, TimedTask {
    private final long delay;
    private final long period;
    private Task task;

    public Procedure(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    /**
     * Orders by delay, then by period, both compared unsigned. Example: delays 20 and 40 order by
     * delay alone; two delays of 20 fall back to periods. Equal delay and period compare as 0, so
     * a sorted set keeps only one of those procedures.
     */
    public int compareTiming(@NotNull Procedure other) {
        int compared = Long.compareUnsigned(this.delay, other.delay);
        return compared != 0 ? compared : Long.compareUnsigned(this.period, other.period);
    }

    public void start() {
        // Delay and period pass through TickConverter.ticksToSeconds and are scheduled in seconds.
        this.task = UpgradeableSpawnersCore.getInstance().getScheduler().runTaskTimer(this, TickConverter.ticksToSeconds(this.getDelay()), TickConverter.ticksToSeconds(this.getPeriod()), TimeUnit.SECONDS);
        UpgradeableSpawnersCore.getInstance().getTaskRegistry().registerProcedure(this);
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
    public long getDelay() {
        return this.delay;
    }

    @Override
    public long getPeriod() {
        return this.period;
    }

    @Override
    public void stop() {
        try {
            this.onShutdown();
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to call shutdown task for procedure.", e);
        }
        try {
            // Any cancel failure is ignored, including the NullPointerException when start was
            // never called.
            this.task.cancel();
        } catch (final Throwable ignored) {
        }
        UpgradeableSpawnersCore.getInstance().getTaskRegistry().unregisterProcedure(this);
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return this.compareTiming((Procedure) o);
    }
}
