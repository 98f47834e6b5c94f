/*
 * Describes a protected region as a box between two corner positions in one world, with its owner,
 * the integration that supplied it and the access object for it. The methods test whether a block,
 * a vertical column or a chunk falls inside the box, comparing against minPos and maxPos with
 * inclusive bounds.
 */
package me.selsarel.upgradeablespawners.core.integration.protection.region;

import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.protection.ProtectionAccess;
import me.selsarel.upgradeablespawners.protection.ProtectionIntegration;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RegionArea {

    public final BlockPosition minPos;
    public final BlockPosition maxPos;
    public final ProtectionIntegration kind;
    public final World world;
    @Nullable
    public final UUID owner;
    @NotNull
    public final ProtectionAccess holder;

    public RegionArea(
            @NotNull ProtectionAccess holder,
            @Nullable UUID owner,
            @NotNull ProtectionIntegration integration, @NotNull World world, @Nullable BlockPosition minPosition, BlockPosition maxPosition) {

        // The same-world check runs only when minPosition is given, and it compares the two
        // positions' worlds, not the separate world argument.
        if (minPosition != null) {
            if (!minPosition.getWorld().equals(maxPosition.getWorld())) {
                throw new IllegalArgumentException("Positions must be part of same world.");
            }
        }

        this.holder = holder;
        this.owner = owner;
        this.kind = integration;
        this.world = world;
        this.minPos = minPosition;
        this.maxPos = maxPosition;
    }


    /**
     * Both ends are inclusive and the test needs minPos at or below maxPos on each axis; with min
     * x 0 and max x 15, x 0 and 15 pass while 16 fails.
     */
    public boolean containsBlock(World world, int x, int y, int z) {
        return world.equals(this.world)
                && x >= minPos.x
                && x <= maxPos.x
                && y >= minPos.y
                && y <= maxPos.y
                && z >= minPos.z
                && z <= maxPos.z;
    }

    /**
     * Same test as containsBlock with y left out, so any height in a matching column counts.
     */
    public boolean containsColumn(World world, int x, int z) {
        return world.equals(this.world)
                && x >= minPos.x
                && x <= maxPos.x
                && z >= minPos.z
                && z <= maxPos.z;
    }

    // Checks whether any corner of the chunk lies inside the area.
    public boolean overlapsChunk(World world, int chunkX, int chunkZ) {
        // Shifting by 4 multiplies by 16, giving the chunk's first block coordinate; chunk (2, -1)
        // starts at x 32, z -16, and the checks probe x 32 or 48 with z -16 or 0.
        final int minX = chunkX << 4;
        final int minZ = chunkZ << 4;

        return containsColumn(world, minX, minZ)
                || containsColumn(world, minX + 16, minZ)
                || containsColumn(world, minX, minZ + 16)
                || containsColumn(world, minX + 16, minZ + 16);
    }
}
