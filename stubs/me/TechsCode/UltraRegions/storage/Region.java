// Stand-in for the UltraRegions API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.TechsCode.UltraRegions.storage;

import java.util.UUID;

import me.TechsCode.UltraRegions.selection.XYZ;

/**
 * A region: a box of blocks between two corners.
 */
public class Region {
    private final UUID uuid;
    private final XYZ min;
    private final XYZ max;

    public Region(UUID uuid, XYZ corner1, XYZ corner2) {
        this.uuid = uuid;
        this.min = new XYZ(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        this.max = new XYZ(Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
    }

    public UUID getUuid() {
        return uuid;
    }

    boolean contains(XYZ point) {
        return point.getX() >= min.getX() && point.getX() <= max.getX()
                && point.getY() >= min.getY() && point.getY() <= max.getY()
                && point.getZ() >= min.getZ() && point.getZ() <= max.getZ();
    }
}
