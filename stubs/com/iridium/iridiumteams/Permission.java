// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumteams;

/**
 * An island permission: the lowest rank id that has it.
 */
public class Permission {
    private final int defaultRank;

    public Permission(int defaultRank) {
        this.defaultRank = defaultRank;
    }

    public int getDefaultRank() {
        return defaultRank;
    }
}
