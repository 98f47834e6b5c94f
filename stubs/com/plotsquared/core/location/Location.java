// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.location;

import com.sk89q.worldedit.math.BlockVector3;

public final class Location {
    private final String world;
    private final BlockVector3 position;
    private final float yaw;
    private final float pitch;

    private Location(String world, BlockVector3 position, float yaw, float pitch) {
        this.world = world;
        this.position = position;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public static Location at(String world, BlockVector3 position, float yaw, float pitch) {
        return new Location(world, position, yaw, pitch);
    }

    public String getWorldName() {
        return world;
    }

    public int getX() {
        return position.getX();
    }

    public int getZ() {
        return position.getZ();
    }
}
