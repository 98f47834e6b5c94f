// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumteams.database;

import java.util.UUID;

import com.iridium.iridiumteams.Rank;

/**
 * A player: the team (island id, 0 for none) it belongs to and its rank there.
 */
public class IridiumUser {
    private final UUID uuid;
    private int teamID;
    private int userRank = Rank.VISITOR.getId();

    public IridiumUser(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }
}
