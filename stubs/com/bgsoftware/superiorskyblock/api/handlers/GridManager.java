// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api.handlers;

import org.bukkit.World;

public interface GridManager {

    boolean isIslandsWorld(World world);
}
