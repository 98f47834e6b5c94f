package me.selsarel.spawn.entity;

import me.selsarel.spawn.SpawnTarget;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;

/**
 * A spawn target that always wraps one Bukkit entity, as returned by wrapEntity.
 */
public interface EntityWrapper extends SpawnTarget {
    /**
     * @return entity wrapped by this object
     */
    @NotNull
    Entity getEntity();

}
