// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.configuration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MemoryConfiguration extends MemorySection implements Configuration {

    protected Configuration defaults;
    protected ConfigurationOptions options;

    public MemoryConfiguration() {
    }

    @Override
    public void addDefault(@NotNull String path, @Nullable Object value) {
        if (defaults == null) {
            defaults = new MemoryConfiguration();
        }
        defaults.set(path, value);
    }

    /**
     * A null argument is stored here, unlike Bukkit, which rejects it with
     * IllegalArgumentException.
     */
    @Override
    public void setDefaults(@NotNull Configuration defaults) {
        this.defaults = defaults;
    }

    @Nullable
    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    @Nullable
    @Override
    public ConfigurationSection getParent() {
        return null;
    }

    @NotNull
    @Override
    public ConfigurationOptions options() {
        if (options == null) {
            options = new ConfigurationOptions(this);
        }
        return options;
    }
}
