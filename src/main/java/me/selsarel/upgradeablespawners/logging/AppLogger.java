package me.selsarel.upgradeablespawners.logging;

import org.jetbrains.annotations.NotNull;

/**
 * Logging facade, so callers do not depend on one logging backend.
 */
public interface AppLogger {
    void warn(@NotNull String s);
    void info(@NotNull String s);
    void debug(@NotNull String s);
    void error(@NotNull String s, @NotNull Throwable throwable);
}
