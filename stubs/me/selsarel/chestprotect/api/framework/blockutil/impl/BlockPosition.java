// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.framework.blockutil.impl;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A block position; equal when world name and coordinates are.
 */
public final class BlockPosition implements me.selsarel.chestprotect.api.framework.blockutil.BlockPosition {
    private final String worldName;
    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(@NotNull String worldName, int x, int y, int z) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @NotNull
    @Override
    public String getWorldName() {
        return worldName;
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

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPosition other && other.x == x && other.y == y && other.z == z && other.worldName.equals(worldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, y, z);
    }

    @Override
    public String toString() {
        return worldName + "," + x + "," + y + "," + z;
    }
}
