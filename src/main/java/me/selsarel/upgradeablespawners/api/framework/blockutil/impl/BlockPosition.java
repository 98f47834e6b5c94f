/*
 * Stores a world and integer block coordinates, and converts them to a Bukkit Location, a Block
 * and chunk coordinates. The Location constructor takes the block coordinates through
 * getBlockX/Y/Z and rejects a location that has no world. Equality and hashing compare worlds by
 * name, not by World instance, so positions built from two World objects with the same name are
 * equal. The equals(int, int, int) overload ignores the world altogether.
 */
package me.selsarel.upgradeablespawners.api.framework.blockutil.impl;

import java.util.Objects;

import me.selsarel.upgradeablespawners.api.blockwork.Coordinate;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;

/**
 * The position of a block in a loaded world.
 */
public class BlockPosition implements Coordinate {
    public final World world;
    public final int x;
    public final int y;
    public final int z;

    public BlockPosition(@NotNull World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPosition(@NotNull Location location) {
        this(Objects.requireNonNull(location.getWorld(), "world"), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @NotNull
    public static BlockPosition of(@NotNull World world, int x, int y, int z) {
        return new BlockPosition(world, x, y, z);
    }

    @NotNull
    public static BlockPosition of(@NotNull Location location) {
        return new BlockPosition(location);
    }

    @NotNull
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    public int getChunkX() {
        // The arithmetic shift floors the division by 16, so negative coordinates land in the
        // right chunk: x = -1 gives chunk -1, and x = 17 gives chunk 1.
        return x >> 4;
    }

    public int getChunkZ() {
        return z >> 4;
    }

    @NotNull
    public Location toLocation() {
        // The Location sits at the block's lower corner, not its centre: 3, 64, 5 becomes 3.0,
        // 64.0, 5.0.
        return new Location(world, x, y, z);
    }

    @NotNull
    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }

    public boolean equals(int x, int y, int z) {
        return this.x == x && this.y == y && this.z == z;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof BlockPosition)) {
            return false;
        }

        BlockPosition other = (BlockPosition) object;
        return x == other.x && y == other.y && z == other.z && world.getName().equals(other.world.getName());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the world by name, so equal positions
        // share a hash.
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return world.getName() + ", " + x + ", " + y + ", " + z;
    }
}
