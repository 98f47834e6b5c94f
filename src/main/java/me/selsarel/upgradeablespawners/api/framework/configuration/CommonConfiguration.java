/*
 * Shared string lookup by key, extended by the GUI and message configurations.
 */
package me.selsarel.upgradeablespawners.api.framework.configuration;

import org.jetbrains.annotations.NotNull;

public interface CommonConfiguration {

    @NotNull
    String getString(@NotNull String key);
}
