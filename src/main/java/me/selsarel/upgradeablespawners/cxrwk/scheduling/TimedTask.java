/*
 * Shared contract of ExecutorTask and Procedure: timing values, stopping, shutdown hook, error
 * reporting.
 */
package me.selsarel.upgradeablespawners.cxrwk.scheduling;

import org.jetbrains.annotations.Nullable;

public interface TimedTask {
    long getDelay();

    long getPeriod();

    void stop();

    void onShutdown();

    void handleError(Throwable error, @Nullable String message);
}
