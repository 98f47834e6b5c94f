// Stand-in for the UltraRegions API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.TechsCode.UltraRegions.storage;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.TechsCode.UltraRegions.selection.XYZ;

/**
 * A world's regions; the first is the world's global region, which holds every block.
 */
public class ManagedWorld {
    private final String name;
    private final List<Region> regions = new CopyOnWriteArrayList<>();

    public ManagedWorld(String name) {
        this.name = name;
        regions.add(new Region(UUID.randomUUID(),
                new XYZ(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE),
                new XYZ(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)));
    }

    public String getName() {
        return name;
    }

    public void addRegion(Region region) {
        regions.add(region);
    }

    List<Region> getRegions() {
        return regions;
    }
}
