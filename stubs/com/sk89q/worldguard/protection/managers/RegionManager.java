// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.RegionResultSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * The regions of one world, by id.
 */
public class RegionManager {
    private final String name;
    private final Map<String, ProtectedRegion> regions = new ConcurrentHashMap<>();

    public RegionManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    /**
     * Only the regions holding the point; WorldGuard itself also adds their parent regions, which
     * this stub does not.
     */
    public ApplicableRegionSet getApplicableRegions(BlockVector3 position) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(position)) {
                found.add(region);
            }
        }
        return new RegionResultSet(found);
    }

    public ApplicableRegionSet getApplicableRegions(ProtectedRegion checkRegion) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.intersects(checkRegion)) {
                found.add(region);
            }
        }
        return new RegionResultSet(found);
    }
}
