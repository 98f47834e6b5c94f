// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.association.RegionAssociable;

public interface LocalPlayer extends RegionAssociable {

    UUID getUniqueId();

    /**
     * @return the world the player is in, null when the player is offline
     */
    World getWorld();

    boolean hasPermission(String permission);
}
