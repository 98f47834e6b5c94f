// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.grid;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bgsoftware.superiorskyblock.api.handlers.GridManager;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.island.IslandImpl;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * The islands and the worlds that hold them (by name), kept in memory.
 */
public class GridManagerImpl implements GridManager {
    private final Set<String> islandsWorlds = ConcurrentHashMap.newKeySet();
    private final List<IslandImpl> islands = new CopyOnWriteArrayList<>();

    public void addIsland(IslandImpl island) {
        islands.add(island);
        islandsWorlds.add(island.getMinimum().getWorld().getName());
    }

    @Override
    public boolean isIslandsWorld(World world) {
        return world != null && islandsWorlds.contains(world.getName());
    }

    public Island getIslandAt(Location location) {
        for (IslandImpl island : islands) {
            if (island.isInside(location)) {
                return island;
            }
        }
        return null;
    }
}
