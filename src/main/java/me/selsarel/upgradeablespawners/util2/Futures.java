package me.selsarel.upgradeablespawners.util2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.selsarel.upgradeablespawners.core2.PluginCore;

public class Futures {
    /**
     * Waits up to the timeout; errors and timeouts are logged, not thrown, so callers cannot tell
     * success from failure.
     */
    public static void awaitFuture(CompletableFuture<?> future, long timeout, TimeUnit unit) {
        try {
            future.get(timeout, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // The timeout is logged in whole seconds, so waits under one second show 0.
            PluginCore.error("Failed to await future. Timeout: " + unit.toSeconds(timeout), e);
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag so code further up the thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
