// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Block {

    @NotNull
    Block getRelative(int modX, int modY, int modZ);

    @NotNull
    Block getRelative(@NotNull BlockFace face);

    @NotNull
    Block getRelative(@NotNull BlockFace face, int distance);

    @NotNull
    Material getType();

    void setType(@NotNull Material type);

    void setType(@NotNull Material type, boolean applyPhysics);

    @NotNull
    World getWorld();

    int getX();

    int getY();

    int getZ();

    @NotNull
    Location getLocation();

    @Nullable
    Location getLocation(@Nullable Location loc);

    @NotNull
    Chunk getChunk();

    @NotNull
    BlockState getState();

    boolean isBlockPowered();

    boolean isEmpty();

    boolean isLiquid();

    @NotNull
    Collection<ItemStack> getDrops();

    @NotNull
    BoundingBox getBoundingBox();
}
