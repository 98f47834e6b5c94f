// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.association;

import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionOverlapAssociation implements RegionAssociable {
    private final Set<ProtectedRegion> source;

    public RegionOverlapAssociation(Set<ProtectedRegion> source) {
        this.source = source;
    }

    public boolean isMemberOf(ProtectedRegion region) {
        return source.contains(region);
    }
}
