// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class WorldEvent extends Event {

    private final World world;

    public WorldEvent(@NotNull World world) {
        this.world = world;
    }

    @NotNull
    public World getWorld() {
        return world;
    }
}
