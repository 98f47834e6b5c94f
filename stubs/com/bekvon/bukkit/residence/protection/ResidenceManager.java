// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;

/**
 * The residences, kept in memory.
 */
public class ResidenceManager {
    private final List<ClaimedResidence> residences = new CopyOnWriteArrayList<>();

    public void addResidence(ClaimedResidence residence) {
        residences.add(residence);
    }

    public ClaimedResidence getByLoc(Location location) {
        for (ClaimedResidence residence : residences) {
            if (residence.containsLoc(location)) {
                return residence;
            }
        }
        return null;
    }
}
