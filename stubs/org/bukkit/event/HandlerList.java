// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

import standin.StandInPluginManager;

/**
 * The stand-in keeps every registered handler in {@link StandInPluginManager}; a HandlerList is only the object
 * that events hand out, and the static unregister calls go to the plugin manager.
 */
public class HandlerList {

    public HandlerList() {
    }

    /**
     * Throws ClassCastException unless the plugin manager is a StandInPluginManager.
     */
    public static void unregisterAll(@NotNull Listener listener) {
        ((StandInPluginManager) Bukkit.getPluginManager()).unregisterAll(listener);
    }

    public static void unregisterAll(@NotNull Plugin plugin) {
        ((StandInPluginManager) Bukkit.getPluginManager()).unregisterAll(plugin);
    }
}
