// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.blockworks;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/**
 * A box of blocks between two corners (both inside) in one world.
 */
public class BoundingBox {
    private final World world;
    private final BlockCoordinate min;
    private final BlockCoordinate max;

    public BoundingBox(@NotNull World world, @NotNull BlockCoordinate corner1, @NotNull BlockCoordinate corner2) {
        this.world = world;
        this.min = new BlockCoordinate(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        this.max = new BlockCoordinate(Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
    }

    @NotNull
    public World getWorld() {
        return world;
    }

    @NotNull
    public BlockCoordinate getMin() {
        return min;
    }

    @NotNull
    public BlockCoordinate getMax() {
        return max;
    }
}
