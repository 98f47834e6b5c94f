// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny.object;

import java.util.Objects;

import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

import org.bukkit.Location;

/**
 * A town block position: a world and the 16x16 column (chunk) coordinates.
 */
public class WorldCoord {
    private final String worldName;
    private final int x;
    private final int z;

    public WorldCoord(String worldName, int x, int z) {
        this.worldName = worldName;
        this.x = x;
        this.z = z;
    }

    public static WorldCoord parseWorldCoord(Location location) {
        return new WorldCoord(location.getWorld().getName(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public TownBlock getTownBlock() throws NotRegisteredException {
        TownBlock townBlock = TownyUniverse.getInstance().getTownBlock(this);
        if (townBlock == null) {
            throw new NotRegisteredException("No town block at " + this);
        }
        return townBlock;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorldCoord other && other.x == x && other.z == z && other.worldName.equals(worldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }

    @Override
    public String toString() {
        return worldName + "," + x + "," + z;
    }
}
