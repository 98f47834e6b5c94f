// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.regions;

import java.util.Collections;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.RegionResultSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        RegionManager manager = location.getExtent() == null ? null : container.find(location.getExtent().getName());
        ApplicableRegionSet set = manager == null
                ? new RegionResultSet(Collections.emptyList())
                : manager.getApplicableRegions(location.toBlockPoint());
        return set.testState(player, flags);
    }
}
