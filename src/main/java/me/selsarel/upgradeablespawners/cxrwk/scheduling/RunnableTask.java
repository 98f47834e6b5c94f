/*
 * Wraps a Runnable as an ExecutorTask that schedules itself on construction and repeats every
 * SpawnTiming.SIX_HOURS.
 */
package me.selsarel.upgradeablespawners.cxrwk.scheduling;

import me.selsarel.upgradeablespawners.cxrwk.timing.SpawnTiming;

public class RunnableTask extends ExecutorTask {
    private final Runnable task;

    public RunnableTask(boolean fastStart, Runnable runnable) {
        // repeats every six hours (milliseconds)
        super(fastStart ? SpawnTiming.ONE_SECOND : SpawnTiming.randomDelay(), SpawnTiming.SIX_HOURS);
        this.task = runnable;
        start();
    }

    @Override
    public void run() {
        // Swallowing errors keeps one failure from cancelling later runs.
        try {
            task.run();
        } catch (final Throwable ignored) {
        }
    }
}
