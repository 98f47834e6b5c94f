// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

public class TownBlock {
    private final WorldCoord worldCoord;
    private final Town town;

    public TownBlock(WorldCoord worldCoord, Town town) {
        this.worldCoord = worldCoord;
        this.town = town;
    }

    public WorldCoord getWorldCoord() {
        return worldCoord;
    }

    public Town getTown() throws NotRegisteredException {
        if (town == null) {
            throw new NotRegisteredException("Town block " + worldCoord + " has no town");
        }
        return town;
    }
}
