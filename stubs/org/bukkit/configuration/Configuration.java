// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.configuration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Configuration extends ConfigurationSection {

    @Override
    void addDefault(@NotNull String path, @Nullable Object value);

    void setDefaults(@NotNull Configuration defaults);

    @Nullable
    Configuration getDefaults();

    @NotNull
    ConfigurationOptions options();
}
