// Stand-in for the WorldEdit API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

/**
 * A Bukkit world seen by WorldEdit; worlds are the same when their names are.
 */
public class BukkitWorld implements World {
    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    @Override
    public String getName() {
        return world.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BukkitWorld other && other.getName().equals(getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
