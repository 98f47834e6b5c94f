package me.selsarel.spawn;

import org.bukkit.Location;

/**
 * Something spawned and tracked at a location.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public interface SpawnTarget {
    /**
     * @param removeEntity whether the entity is removed too
     */
    void unstack(boolean removeEntity);

    /**
     * @return amount of entity
     */
    int getAmount();

    /**
     * @return the location
     */
    Location getLocation();
}
