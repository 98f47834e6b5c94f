package me.selsarel.upgradeablespawners.core.util.reflection;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the entity adapters: creates entities without adding them to the world, and adds them later.
 */
public abstract class AbstractEntityAdapter {
    @NotNull
    protected final NmsHandler.EntityCreatorBridge bridge;

    public AbstractEntityAdapter(@NotNull NmsHandler.EntityCreatorBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * @return the server's entity and the Bukkit entity
     */
    public abstract Object[] createNmsEntity(@NotNull EntityType entityType, @NotNull Location location) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException;

    public abstract void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason);
}
