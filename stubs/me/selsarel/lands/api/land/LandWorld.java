// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.land;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public class LandWorld {
    private final World world;

    public LandWorld(@NotNull World world) {
        this.world = world;
    }

    @NotNull
    public World getWorld() {
        return world;
    }
}
