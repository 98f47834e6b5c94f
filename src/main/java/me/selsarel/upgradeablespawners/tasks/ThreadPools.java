/*
 * Holds three shared executors created once by initialize: a fixed-size pool for executeAsync and
 * two single-thread executors, one for executeSerial and one returned by getSecondaryExecutor.
 */
package me.selsarel.upgradeablespawners.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static Executor asyncPool;
    private static Executor serialExecutor;
    private static Executor secondaryExecutor;

    private ThreadPools() {
    }

    public static Executor getAsyncPool() {
        return asyncPool;
    }

    public static void initialize(int threadAmount) {
        // A second call throws only when the first created the pools; a threadAmount below 1
        // leaves every executor null, so the getters return null and the execute methods can't be
        // used.
        if (asyncPool != null) {
            throw new IllegalStateException("Already initialized.");
        }

        if (threadAmount < 1) {
            return;
        }

        asyncPool = Executors.newFixedThreadPool(threadAmount);
        serialExecutor = Executors.newSingleThreadExecutor();
        secondaryExecutor = Executors.newSingleThreadExecutor();
    }

    public static Executor getSecondaryExecutor() {
        return secondaryExecutor;
    }

    public static void executeAsync(Runnable runnable) {
        asyncPool.execute(runnable);
    }

    public static void executeSerial(Runnable runnable) {
        serialExecutor.execute(runnable);
    }
}
