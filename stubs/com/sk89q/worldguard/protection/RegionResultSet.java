// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.association.RegionOverlapAssociation;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * The regions found at a point or in an area.
 * A flag's state: DENY if a region sets DENY, else ALLOW if one sets ALLOW; unset, the build flags
 * (block-break, block-place, interact) allow members of all the regions (everyone where there is no region),
 * and other flags take their default.
 */
public class RegionResultSet implements ApplicableRegionSet {
    private final List<ProtectedRegion> regions;

    public RegionResultSet(List<ProtectedRegion> regions) {
        this.regions = new ArrayList<>(regions);
    }

    @Override
    public int size() {
        return regions.size();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }

    @Override
    public boolean isOwnerOfAll(LocalPlayer player) {
        for (ProtectedRegion region : regions) {
            if (!region.isOwner(player)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean testState(RegionAssociable subject, StateFlag... flags) {
        boolean allowed = false;
        for (StateFlag flag : flags) {
            StateFlag.State state = queryState(subject, flag);
            if (state == StateFlag.State.DENY) {
                return false;
            }
            allowed |= state == StateFlag.State.ALLOW;
        }
        return allowed;
    }

    private StateFlag.State queryState(RegionAssociable subject, StateFlag flag) {
        StateFlag.State state = null;
        for (ProtectedRegion region : regions) {
            StateFlag.State value = region.getFlag(flag);
            if (value == StateFlag.State.DENY) {
                return value;
            }
            if (value == StateFlag.State.ALLOW) {
                state = value;
            }
        }

        if (state != null) {
            return state;
        }

        if (flag == Flags.BLOCK_BREAK || flag == Flags.BLOCK_PLACE || flag == Flags.INTERACT) {
            for (ProtectedRegion region : regions) {
                if (!isMember(subject, region)) {
                    return null;
                }
            }
            return StateFlag.State.ALLOW;
        }

        return flag.getDefault();
    }

    private static boolean isMember(RegionAssociable subject, ProtectedRegion region) {
        if (subject instanceof LocalPlayer player) {
            return region.isMember(player);
        }
        return subject instanceof RegionOverlapAssociation association && association.isMemberOf(region);
    }
}
