// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumskyblock.database;

import org.bukkit.Location;

/**
 * An island: its id and the block columns minX..maxX / minZ..maxZ of one world.
 */
public class Island {
    private final int id;
    private final String worldName;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;

    public Island(int id, String worldName, int x1, int z1, int x2, int z2) {
        this.id = id;
        this.worldName = worldName;
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
    }

    public int getId() {
        return id;
    }

    public boolean isInIsland(Location location) {
        return location.getWorld() != null && location.getWorld().getName().equals(worldName)
                && location.getBlockX() >= minX && location.getBlockX() <= maxX
                && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }
}
