// Stand-in host (Bukkit server): the state of a spawner block (spawned type, delays, counts, ranges, persistent data).
package standin;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInBlockStateSpawner extends StandInBlockState implements CreatureSpawner {

    private EntityType spawnedType;
    private int delay = 20;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;
    private StandInWorld.DataContainer data = new StandInWorld.DataContainer();

    public StandInBlockStateSpawner(@NotNull Material type) {
        super(type);
    }

    @Override
    protected void copyTileData(@NotNull StandInBlockState from) {
        // Only the persistent data is copied. The spawned type, delays, count and ranges keep this
        // object's values, unlike a Bukkit block state copy, which carries all of the spawner's
        // settings.
        data = ((StandInBlockStateSpawner) from).data.copy();
    }

    @Nullable
    @Override
    public EntityType getSpawnedType() {
        return spawnedType;
    }

    @Override
    public void setSpawnedType(@Nullable EntityType creatureType) {
        if (creatureType != null && (!creatureType.isSpawnable() || creatureType.getEntityClass() == null)) {
            throw new IllegalArgumentException("Can't spawn EntityType " + creatureType + " from mob spawners!");
        }
        this.spawnedType = creatureType;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public int getMinSpawnDelay() {
        return minSpawnDelay;
    }

    @Override
    public void setMinSpawnDelay(int delay) {
        if (delay > maxSpawnDelay) {
            throw new IllegalArgumentException("Minimum Spawn Delay must be less than or equal to Maximum Spawn Delay");
        }
        this.minSpawnDelay = delay;
    }

    @Override
    public int getMaxSpawnDelay() {
        return maxSpawnDelay;
    }

    @Override
    public void setMaxSpawnDelay(int delay) {
        if (delay <= 0) {
            throw new IllegalArgumentException("Maximum Spawn Delay must be greater than 0.");
        }
        if (delay < minSpawnDelay) {
            throw new IllegalArgumentException("Maximum Spawn Delay must be greater than or equal to Minimum Spawn Delay");
        }
        this.maxSpawnDelay = delay;
    }

    @Override
    public int getSpawnCount() {
        return spawnCount;
    }

    @Override
    public void setSpawnCount(int spawnCount) {
        if (spawnCount < 0) {
            throw new IllegalArgumentException("Spawn count must be greater than or equal to 0.");
        }
        this.spawnCount = spawnCount;
    }

    @Override
    public int getMaxNearbyEntities() {
        return maxNearbyEntities;
    }

    @Override
    public void setMaxNearbyEntities(int maxNearbyEntities) {
        this.maxNearbyEntities = maxNearbyEntities;
    }

    @Override
    public int getRequiredPlayerRange() {
        return requiredPlayerRange;
    }

    @Override
    public void setRequiredPlayerRange(int requiredPlayerRange) {
        this.requiredPlayerRange = requiredPlayerRange;
    }

    @Override
    public int getSpawnRange() {
        return spawnRange;
    }

    @Override
    public void setSpawnRange(int spawnRange) {
        this.spawnRange = spawnRange;
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        StandInBlockStateSpawner other = (StandInBlockStateSpawner) obj;
        return spawnedType == other.spawnedType && delay == other.delay && minSpawnDelay == other.minSpawnDelay
                && maxSpawnDelay == other.maxSpawnDelay && spawnCount == other.spawnCount
                && maxNearbyEntities == other.maxNearbyEntities && requiredPlayerRange == other.requiredPlayerRange
                && spawnRange == other.spawnRange && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (spawnedType == null ? 0 : spawnedType.hashCode());
    }

    @Override
    public String toString() {
        return "SPAWNER spawns " + spawnedType + " delay " + delay + " (" + minSpawnDelay + "-" + maxSpawnDelay + ") count "
                + spawnCount + " max-nearby " + maxNearbyEntities + " player-range " + requiredPlayerRange + " data " + data;
    }
}
