// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
