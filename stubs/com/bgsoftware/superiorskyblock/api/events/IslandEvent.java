// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;

import org.bukkit.event.Event;

public abstract class IslandEvent extends Event {
    protected final Island island;

    protected IslandEvent(Island island) {
        this.island = island;
    }

    public Island getIsland() {
        return island;
    }
}
