// Stand-in for the UltraRegions API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.TechsCode.UltraRegions.selection;

import org.bukkit.Location;

public class XYZ {
    private final int x;
    private final int y;
    private final int z;

    public XYZ(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static XYZ from(Location location) {
        return new XYZ(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
