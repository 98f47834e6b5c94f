// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumteams;

/**
 * Ranks by id, higher ids rank higher.
 */
public enum Rank {
    VISITOR(0),
    MEMBER(1),
    OWNER(2);

    private final int id;

    Rank(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
