// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumskyblock;

import com.iridium.iridiumskyblock.managers.TeamManager;

import org.bukkit.plugin.java.JavaPlugin;

public class IridiumSkyblock extends JavaPlugin {
    private static IridiumSkyblock instance;

    private final TeamManager teamManager = new TeamManager();

    public IridiumSkyblock() {
        instance = this;
    }

    public static IridiumSkyblock getInstance() {
        return instance;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }
}
