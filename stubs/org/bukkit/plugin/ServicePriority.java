// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
