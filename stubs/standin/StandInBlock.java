// Stand-in host (Bukkit server): a block of a stand-in world, looked up by its position (absent = AIR).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * State lives in the owning world by position; a missing state reads as air.
 */
public class StandInBlock implements Block {

    private static final BlockFace[] NEIGHBOURS = {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;

    public StandInBlock(@NotNull StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @NotNull
    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    @NotNull
    @Override
    public Block getRelative(@NotNull BlockFace face) {
        return getRelative(face, 1);
    }

    @NotNull
    @Override
    public Block getRelative(@NotNull BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    @NotNull
    @Override
    public Material getType() {
        StandInBlockState state = world.stateAt(x, y, z);
        return state == null ? Material.AIR : state.getType();
    }

    @Override
    public void setType(@NotNull Material type) {
        setType(type, true);
    }

    @Override
    public void setType(@NotNull Material type, boolean applyPhysics) {
        // applyPhysics is ignored here, unlike Bukkit, which runs physics updates when it is true.
        world.putState(x, y, z, type.isAir() ? null : StandInBlockState.create(type).copyAt(world, x, y, z));
    }

    @NotNull
    @Override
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

    @NotNull
    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Nullable
    @Override
    public Location getLocation(@Nullable Location loc) {
        if (loc != null) {
            loc.setWorld(world);
            loc.setX(x);
            loc.setY(y);
            loc.setZ(z);
            loc.setYaw(0);
            loc.setPitch(0);
        }
        return loc;
    }

    @NotNull
    @Override
    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @NotNull
    @Override
    public BlockState getState() {
        StandInBlockState state = world.stateAt(x, y, z);
        return state == null ? new StandInBlockState(Material.AIR).copyAt(world, x, y, z) : state.copy();
    }

    /**
     * Powered when a neighbour is a constant power source (a block of redstone or a redstone torch).
     */
    @Override
    public boolean isBlockPowered() {
        // Only a neighbouring redstone block or torch counts here; Bukkit counts any power source.
        for (BlockFace face : NEIGHBOURS) {
            Material type = getRelative(face).getType();
            if (type == Material.REDSTONE_BLOCK || type == Material.REDSTONE_TORCH) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getType().isAir();
    }

    @Override
    public boolean isLiquid() {
        return getType() == Material.WATER || getType() == Material.LAVA;
    }

    /**
     * The block itself as an item; spawners and blocks that are no items drop nothing.
     */
    @NotNull
    @Override
    public Collection<ItemStack> getDrops() {
        // Gives the block itself here, where Bukkit applies the block's loot rules.
        Material type = getType();
        if (type.isAir() || !type.isItem() || type == Material.SPAWNER) {
            return Collections.emptyList();
        }
        List<ItemStack> drops = new ArrayList<>();
        drops.add(new ItemStack(type));
        return drops;
    }

    @NotNull
    @Override
    public BoundingBox getBoundingBox() {
        // Every solid type is a full cube here; Bukkit uses the real shape, so a slab is half
        // height.
        return getType().isSolid() ? new BoundingBox(x, y, z, x + 1, y + 1, z + 1) : new BoundingBox(x, y, z, x, y, z);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandInBlock)) {
            return false;
        }
        StandInBlock other = (StandInBlock) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + " " + x + " " + y + " " + z + " " + getType() + "}";
    }
}
