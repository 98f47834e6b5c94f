package me.selsarel.upgradeablespawners.nms.adapter;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Creates entities without adding them to the world, and adds them later.
 */
public interface EntityAdapter {

    /**
     * @return the server's entity and the Bukkit entity
     */
    Object[] createNmsEntity(@NotNull EntityType entityType, @NotNull Location location) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException;

    void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason);
}
