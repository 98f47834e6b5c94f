// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public interface BlockState {

    @NotNull
    Block getBlock();

    @NotNull
    Material getType();

    void setType(@NotNull Material type);

    @NotNull
    World getWorld();

    int getX();

    int getY();

    int getZ();

    @NotNull
    Location getLocation();

    @NotNull
    Chunk getChunk();

    boolean update();

    boolean update(boolean force);

    boolean update(boolean force, boolean applyPhysics);

    boolean isPlaced();

    @NotNull
    BlockState copy(@NotNull Location location);
}
