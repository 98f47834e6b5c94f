// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.configuration;

import org.jetbrains.annotations.NotNull;

public class ConfigurationOptions {

    private final Configuration configuration;
    private boolean copyDefaults = false;

    protected ConfigurationOptions(@NotNull Configuration configuration) {
        this.configuration = configuration;
    }

    @NotNull
    public Configuration configuration() {
        return configuration;
    }

    /**
     * The separator is always '.' here, but Bukkit lets pathSeparator(char) change it.
     */
    public char pathSeparator() {
        return '.';
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    @NotNull
    public ConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
