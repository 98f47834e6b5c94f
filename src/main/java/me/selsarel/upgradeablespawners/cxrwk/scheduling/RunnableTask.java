package me.selsarel.upgradeablespawners.cxrwk.scheduling;

import me.selsarel.upgradeablespawners.cxrwk.timing.SpawnTiming;

public class RunnableTask extends ExecutorTask {
    private final Runnable task;

    public RunnableTask(boolean fastStart, Runnable runnable) {
        // repeats every six hours (milliseconds)
        super(fastStart ? 1000 : SpawnTiming.randomDelay(), 21600000);
        this.task = runnable;
        start();
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (final Throwable ignored) {
        }
    }
}
