// Stand-in host (Bukkit server): a 16x16 column of a stand-in world.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;

public class StandInWorldChunk implements Chunk {

    private final StandInWorld world;
    private final int x;
    private final int z;
    private final StandInWorld.DataContainer data = new StandInWorld.DataContainer();
    private boolean loaded;

    public StandInWorldChunk(@NotNull StandInWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @NotNull
    @Override
    public World getWorld() {
        return world;
    }

    @NotNull
    @Override
    public Block getBlock(int x, int y, int z) {
        // This stub wraps local x and z into 0..15 with & 15 (17 acts as 1), where the Bukkit
        // server rejects coordinates outside that range.
        return world.getBlockAt((this.x << 4) + (x & 15), y, (this.z << 4) + (z & 15));
    }

    @NotNull
    @Override
    public Entity[] getEntities() {
        if (!loaded) {
            return new Entity[0];
        }
        List<Entity> found = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z) {
                found.add(entity);
            }
        }
        return found.toArray(new Entity[0]);
    }

    @Override
    public boolean isEntitiesLoaded() {
        // Entities count as loaded exactly when the chunk does, unlike Bukkit, where a loaded
        // chunk's entities can load later.
        return loaded;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean load() {
        world.loadChunk(x, z);
        return true;
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInWorldChunk && ((StandInWorldChunk) obj).world == world
                && ((StandInWorldChunk) obj).x == x && ((StandInWorldChunk) obj).z == z;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * world.hashCode() + x) + z;
    }

    @Override
    public String toString() {
        return "Chunk{" + world.getName() + " " + x + "," + z + "}";
    }
}
