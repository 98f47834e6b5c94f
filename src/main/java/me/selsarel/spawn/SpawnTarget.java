package me.selsarel.spawn;

import org.bukkit.Location;

/**
 * Something spawned and tracked at a location.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public interface SpawnTarget {
    /**
     * @param all flag passed by the caller
     */
    void setPersistent(boolean all);

    /**
     * @return amount of entity
     */
    int getAmount();

    /**
     * @return the location
     */
    Location getLocation();
}
