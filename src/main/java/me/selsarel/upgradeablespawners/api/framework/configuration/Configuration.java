/*
 * Typed lookup of configuration values by key. A string may come back null, while a color never
 * does. hasValue lets callers check a path before reading it.
 */
package me.selsarel.upgradeablespawners.api.framework.configuration;

import org.bukkit.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Configuration {

    boolean getBoolean(@NotNull String key);

    double getDouble(@NotNull String key);

    int getInt(@NotNull String key);

    @Nullable
    String getString(@NotNull String key);

    @NotNull
    Color getColor(@NotNull String key);

    long getLong(@NotNull String key);

    boolean hasValue(@NotNull String path);
}
