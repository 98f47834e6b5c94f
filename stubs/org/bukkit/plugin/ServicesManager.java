// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServicesManager {

    <T> void register(@NotNull Class<T> service, @NotNull T provider, @NotNull Plugin plugin, @NotNull ServicePriority priority);

    @Nullable
    <T> RegisteredServiceProvider<T> getRegistration(@NotNull Class<T> service);
}
