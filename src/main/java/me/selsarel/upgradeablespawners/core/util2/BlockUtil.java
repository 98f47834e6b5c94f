package me.selsarel.upgradeablespawners.core.util2;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockUtil {
    // blocks that hurt a player standing in or on them
    private static final Set<Material> HARMFUL = EnumSet.of(Material.LAVA, Material.FIRE, Material.CACTUS, Material.MAGMA_BLOCK);
    // how far findNearbySpawnBlock looks up and down if it does not adjust the height
    private static final int[] NEARBY_Y_OFFSETS = {0, 1, -1, 2, -2};

    private BlockUtil() {
    }

    /**
     * @param x     block x in the world
     * @param minY  the lowest y to accept
     * @param z     block z in the world
     * @return the highest y at which a player can stand in the column
     * @throws IllegalArgumentException if there is none
     */
    public static int findHighestSpawnableY(@NotNull Chunk chunk, int x, int minY, int z, boolean allowLiquid) {
        World world = chunk.getWorld();
        int lowest = Math.max(minY, world.getMinHeight() + 1);

        for (int y = world.getMaxHeight() - 2; y >= lowest; y--) {
            if (isSafeSpawn(chunk, getBlockAt(chunk, x, y, z), allowLiquid)) {
                return y;
            }
        }

        throw new IllegalArgumentException("No spawnable location at x " + x + " z " + z + " above y " + minY);
    }

    /**
     * @param x block x in the world
     * @param z block z in the world
     * @return the block of the chunk at these world coordinates
     */
    @NotNull
    public static Block getBlockAt(@NotNull Chunk chunk, int x, int y, int z) {
        return chunk.getBlock(x & 15, y, z & 15);
    }

    /**
     * @param block the block the player's feet would be in
     * @return whether a player can stand there: free feet and head, solid ground (or water if allowed), nothing harmful
     */
    public static boolean isSafeSpawn(@NotNull Chunk chunk, @NotNull Block block, boolean allowLiquid) {
        World world = chunk.getWorld();
        int y = block.getY();

        if (y - 1 < world.getMinHeight() || y + 1 >= world.getMaxHeight()) {
            return false;
        }

        Block ground = getBlockAt(chunk, block.getX(), y - 1, block.getZ());
        Block head = getBlockAt(chunk, block.getX(), y + 1, block.getZ());

        if (!isFree(block, allowLiquid) || !isFree(head, allowLiquid) || HARMFUL.contains(ground.getType())) {
            return false;
        }

        return ground.getType().isSolid() || (allowLiquid && ground.getType() == Material.WATER);
    }

    private static boolean isFree(@NotNull Block block, boolean allowLiquid) {
        Material type = block.getType();
        return !type.isSolid() && !HARMFUL.contains(type) && (allowLiquid || !block.isLiquid());
    }

    /**
     * Looks for a safe block near the given one, within the same chunk.
     *
     * @param adjustY whether to take the highest safe block of each column, else blocks up to 2 above or below
     * @return the block, or null if there is none
     */
    @Nullable
    public static Block findNearbySpawnBlock(@NotNull Chunk chunk, @NotNull Block block, boolean adjustY, boolean allowLiquid) {
        World world = chunk.getWorld();
        int chunkX = chunk.getX(), chunkZ = chunk.getZ();

        for (int radius = 0; radius < 16; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue; // only the ring of this radius
                    }

                    int x = block.getX() + dx, z = block.getZ() + dz;

                    if (x >> 4 != chunkX || z >> 4 != chunkZ) {
                        continue;
                    }

                    if (adjustY) {
                        try {
                            return getBlockAt(chunk, x, findHighestSpawnableY(chunk, x, world.getMinHeight(), z, allowLiquid), z);
                        } catch (IllegalArgumentException ignored) {
                            continue;
                        }
                    }

                    for (int offset : NEARBY_Y_OFFSETS) {
                        int y = block.getY() + offset;

                        if (y >= world.getMinHeight() && y < world.getMaxHeight()) {
                            Block candidate = getBlockAt(chunk, x, y, z);

                            if (isSafeSpawn(chunk, candidate, allowLiquid)) {
                                return candidate;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * @return the location of the chunk's block with the lowest x and z
     */
    @NotNull
    public static Location getChunkCorner(@NotNull Chunk chunk) {
        return getChunkOrigin(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    /**
     * @return the location of the chunk's block with the lowest x and z
     */
    @NotNull
    public static Location getChunkOrigin(@NotNull World world, int chunkX, int chunkZ) {
        return new Location(world, chunkX << 4, 0, chunkZ << 4);
    }

    /**
     * @return the box of the blocks within the radius around the block
     */
    @NotNull
    public static BoundingBox createBoundingBox(int x, int y, int z, int radius) {
        return new BoundingBox(x - radius, y - radius, z - radius, x + radius + 1, y + radius + 1, z + radius + 1);
    }

    public static double distance3D(int x1, int y1, int z1, int x2, int y2, int z2) {
        int dx = x1 - x2, dy = y1 - y2, dz = z1 - z2;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static double distance2D(int x1, int z1, int x2, int z2) {
        int dx = x1 - x2, dz = z1 - z2;
        return Math.sqrt(dx * dx + dz * dz);
    }
}
