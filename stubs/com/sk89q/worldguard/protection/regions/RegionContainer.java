// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

/**
 * The region managers of the worlds, one per world name, made when first asked for.
 */
public class RegionContainer {
    private final Map<String, RegionManager> managers = new ConcurrentHashMap<>();

    public RegionManager get(World world) {
        return managers.computeIfAbsent(world.getName(), RegionManager::new);
    }

    public List<RegionManager> getLoaded() {
        return new ArrayList<>(managers.values());
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    RegionManager find(String worldName) {
        return managers.get(worldName);
    }
}
