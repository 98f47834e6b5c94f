// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.WorldCoord;

/**
 * The claimed town blocks, by world coordinate.
 */
public class TownyUniverse {
    private static final TownyUniverse instance = new TownyUniverse();

    private final Map<WorldCoord, TownBlock> townBlocks = new ConcurrentHashMap<>();

    public static TownyUniverse getInstance() {
        return instance;
    }

    public void addTownBlock(TownBlock townBlock) {
        townBlocks.put(townBlock.getWorldCoord(), townBlock);
    }

    public TownBlock getTownBlock(WorldCoord worldCoord) {
        return townBlocks.get(worldCoord);
    }
}
