// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

public enum Statistic {
    PLAY_ONE_MINUTE,
    DEATHS,
    MOB_KILLS,
    PLAYER_KILLS,
    JUMP;
}
