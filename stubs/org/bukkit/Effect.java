// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

public enum Effect {
    CLICK1,
    CLICK2,
    SMOKE,
    STEP_SOUND,
    MOBSPAWNER_FLAMES,
    ENDER_SIGNAL,
    ELECTRIC_SPARK;
}
