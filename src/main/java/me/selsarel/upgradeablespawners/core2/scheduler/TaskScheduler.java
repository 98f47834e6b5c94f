/*
 * Runs repeating tasks on one shared background thread, not the server thread, at a fixed rate;
 * onDisable stops the pool, interrupting running tasks and dropping pending ones, after which
 * scheduling more is rejected.
 */
package me.selsarel.upgradeablespawners.core2.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public static void scheduleRepeating(Runnable task, int delay, int period, TimeUnit timeUnit){
        executor.scheduleAtFixedRate(
                task,
                delay,
                period,
                timeUnit);
    }

    public static void onDisable(){
        executor.shutdownNow();
    }
}
