// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.blockworks;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/**
 * A player's selection between two positions in one world.
 */
public class Selection {
    private final Location pos1;
    private final Location pos2;

    public Selection(@NotNull Location pos1, @NotNull Location pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    @NotNull
    public Location getPos1() {
        return pos1;
    }

    public boolean containsChunk(@NotNull World world, int chunkX, int chunkZ) {
        int x1 = pos1.getBlockX() >> 4;
        int z1 = pos1.getBlockZ() >> 4;
        int x2 = pos2.getBlockX() >> 4;
        int z2 = pos2.getBlockZ() >> 4;
        return pos1.getWorld() != null && pos1.getWorld().getName().equals(world.getName())
                && chunkX >= Math.min(x1, x2) && chunkX <= Math.max(x1, x2)
                && chunkZ >= Math.min(z1, z2) && chunkZ <= Math.max(z1, z2);
    }
}
