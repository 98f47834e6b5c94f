// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.Nullable;

public interface CreatureSpawner extends TileState {

    @Nullable
    EntityType getSpawnedType();

    void setSpawnedType(@Nullable EntityType creatureType);

    int getDelay();

    void setDelay(int delay);

    int getMinSpawnDelay();

    void setMinSpawnDelay(int delay);

    int getMaxSpawnDelay();

    void setMaxSpawnDelay(int delay);

    int getSpawnCount();

    void setSpawnCount(int spawnCount);

    int getMaxNearbyEntities();

    void setMaxNearbyEntities(int maxNearbyEntities);

    int getRequiredPlayerRange();

    void setRequiredPlayerRange(int requiredPlayerRange);

    int getSpawnRange();

    void setSpawnRange(int spawnRange);
}
