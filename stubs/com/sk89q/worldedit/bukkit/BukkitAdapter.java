// Stand-in for the WorldEdit API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public class BukkitAdapter {

    public static Location adapt(org.bukkit.Location location) {
        // Yaw and pitch are dropped here, unlike WorldEdit, whose adapted location keeps them.
        return new Location(adapt(location.getWorld()), location.getX(), location.getY(), location.getZ());
    }

    public static World adapt(org.bukkit.World world) {
        return new BukkitWorld(world);
    }
}
