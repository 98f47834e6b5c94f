// Stand-in for the UltraRegions API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.TechsCode.UltraRegions.storage;

import java.util.ArrayList;
import java.util.List;

import me.TechsCode.UltraRegions.selection.XYZ;

/**
 * The regions of a world, those holding a point when {@link #location(XYZ)} names one.
 */
public class RegionQuery {
    private final ManagedWorld world;
    private XYZ location;

    public RegionQuery(ManagedWorld world) {
        this.world = world;
    }

    public RegionQuery location(XYZ location) {
        this.location = location;
        return this;
    }

    public List<Region> getRegions() {
        List<Region> found = new ArrayList<>();
        for (Region region : world.getRegions()) {
            if (location == null || region.contains(location)) {
                found.add(region);
            }
        }
        return found;
    }
}
