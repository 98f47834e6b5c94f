// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PluginManager {

    @Nullable
    Plugin getPlugin(@NotNull String name);

    @NotNull
    Plugin[] getPlugins();

    boolean isPluginEnabled(@NotNull String name);

    void disablePlugin(@NotNull Plugin plugin);

    void callEvent(@NotNull Event event) throws IllegalStateException;

    void registerEvents(@NotNull Listener listener, @NotNull Plugin plugin);
}
