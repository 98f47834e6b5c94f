// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike Bukkit's, this stub is not Comparable, so providers do not sort by priority.
 */
public class RegisteredServiceProvider<T> {

    private final Class<T> service;
    private final Plugin plugin;
    private final T provider;
    private final ServicePriority priority;

    public RegisteredServiceProvider(@NotNull Class<T> service, @NotNull T provider, @NotNull ServicePriority priority, @NotNull Plugin plugin) {
        this.service = service;
        this.plugin = plugin;
        this.provider = provider;
        this.priority = priority;
    }

    @NotNull
    public Class<T> getService() {
        return service;
    }

    @NotNull
    public Plugin getPlugin() {
        return plugin;
    }

    @NotNull
    public T getProvider() {
        return provider;
    }

    @NotNull
    public ServicePriority getPriority() {
        return priority;
    }
}
