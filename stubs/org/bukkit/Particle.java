// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

public enum Particle {
    CLOUD,
    CRIT,
    EXPLOSION_NORMAL,
    FLAME,
    HEART,
    NOTE,
    PORTAL,
    REDSTONE,
    SMOKE_NORMAL,
    SPELL,
    SWEEP_ATTACK,
    VILLAGER_HAPPY;
}
