// Stand-in host (Bukkit server): a block state, a snapshot of a block's material (and tile data in subclasses).
package standin;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.inventory.InventoryType;
import org.jetbrains.annotations.NotNull;

public class StandInBlockState implements BlockState, Cloneable {

    protected StandInWorld world;
    protected int x;
    protected int y;
    protected int z;
    protected Material type;

    public StandInBlockState(@NotNull Material type) {
        this.type = type;
    }

    /**
     * A fresh, unplaced state of the kind the material has (spawner, container, sign or plain block).
     */
    @NotNull
    public static StandInBlockState create(@NotNull Material type) {
        if (type == Material.SPAWNER) {
            return new StandInBlockStateSpawner(type);
        }
        if (type == Material.HOPPER) {
            return new StandInBlockStateHopper(type);
        }
        InventoryType container = containerType(type);
        if (container != null) {
            return new StandInBlockStateContainer(type, container);
        }
        if (type.name().endsWith("_SIGN")) {
            return new StandInBlockStateSign(type);
        }
        return new StandInBlockState(type);
    }

    public static boolean hasTileState(@NotNull Material type) {
        return create(type).getClass() != StandInBlockState.class;
    }

    static InventoryType containerType(Material type) {
        String name = type.name();
        if (name.endsWith("SHULKER_BOX")) {
            return InventoryType.SHULKER_BOX;
        }
        switch (name) {
            case "CHEST":
            case "TRAPPED_CHEST":
                return InventoryType.CHEST;
            case "BARREL":
                return InventoryType.BARREL;
            case "DISPENSER":
                return InventoryType.DISPENSER;
            case "DROPPER":
                return InventoryType.DROPPER;
            case "FURNACE":
                return InventoryType.FURNACE;
            case "BLAST_FURNACE":
                return InventoryType.BLAST_FURNACE;
            case "SMOKER":
                return InventoryType.SMOKER;
            case "BREWING_STAND":
                return InventoryType.BREWING;
            default:
                return null;
        }
    }

    /**
     * A snapshot of this state bound to the same position.
     */
    @NotNull
    public StandInBlockState copy() {
        return copyAt(world, x, y, z);
    }

    /**
     * A copy of this state bound to the given position (its block is not changed).
     */
    @NotNull
    @Override
    public StandInBlockState copy(@NotNull Location location) {
        return copyAt((StandInWorld) location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * A snapshot of this state that is not bound to any block (as held by an item).
     */
    @NotNull
    public StandInBlockState copyUnplaced() {
        return copyAt(null, 0, 0, 0);
    }

    /**
     * A copy of this state bound to the given position (none when the world is null).
     */
    @NotNull
    public StandInBlockState copyAt(StandInWorld world, int x, int y, int z) {
        try {
            StandInBlockState copy = (StandInBlockState) super.clone();
            copy.world = world;
            copy.x = x;
            copy.y = y;
            copy.z = z;
            copy.copyTileData(this);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /**
     * Deep-copies the tile data (spawner settings, persistent data ...) of the given state into this one.
     */
    protected void copyTileData(@NotNull StandInBlockState from) {
    }

    @NotNull
    @Override
    public Block getBlock() {
        requirePlaced();
        return world.getBlockAt(x, y, z);
    }

    @NotNull
    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(@NotNull Material type) {
        this.type = type;
    }

    @NotNull
    @Override
    public World getWorld() {
        requirePlaced();
        return world;
    }

    @Override
    public int getX() {
        requirePlaced();
        return x;
    }

    @Override
    public int getY() {
        requirePlaced();
        return y;
    }

    @Override
    public int getZ() {
        requirePlaced();
        return z;
    }

    @NotNull
    @Override
    public Location getLocation() {
        requirePlaced();
        return new Location(world, x, y, z);
    }

    @NotNull
    @Override
    public Chunk getChunk() {
        requirePlaced();
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @Override
    public boolean update() {
        return update(false);
    }

    @Override
    public boolean update(boolean force) {
        return update(force, true);
    }

    /**
     * This stub ignores applyPhysics; on a Bukkit server it decides whether neighbouring blocks
     * get a physics update when the state is written.
     */
    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!isPlaced()) {
            return true;
        }
        if (world.getBlockAt(x, y, z).getType() != type && !force) {
            return false;
        }
        world.putState(x, y, z, type.isAir() ? null : copy());
        return true;
    }

    @Override
    public boolean isPlaced() {
        return world != null;
    }

    private void requirePlaced() {
        if (world == null) {
            throw new IllegalStateException("The blockState must be placed to call this method");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        StandInBlockState other = (StandInBlockState) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z, type);
    }

    @Override
    public String toString() {
        return type.name();
    }
}
