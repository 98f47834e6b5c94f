// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataHolder;
import org.jetbrains.annotations.NotNull;

public interface Chunk extends PersistentDataHolder {

    int getX();

    int getZ();

    @NotNull
    World getWorld();

    @NotNull
    Block getBlock(int x, int y, int z);

    @NotNull
    Entity[] getEntities();

    boolean isEntitiesLoaded();

    boolean isLoaded();

    boolean load();
}
