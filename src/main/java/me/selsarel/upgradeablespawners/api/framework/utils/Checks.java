package me.selsarel.upgradeablespawners.api.framework.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * @return the value
     * @throws NullPointerException if the value is null
     */
    @NotNull
    public static <T> T requireNonNull(@Nullable T value, @NotNull String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }

        return value;
    }
}
