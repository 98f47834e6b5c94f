/*
 * Hands both steps of entity spawning straight to the bridge given at construction:
 * createNmsEntity returns whatever array the bridge creates, and addEntity adds the entity the
 * caller passes in. It adds no checks of its own, so the bridge's exceptions reach the caller
 * unchanged.
 */
package me.selsarel.upgradeablespawners.core.util.reflection;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.jetbrains.annotations.NotNull;

/**
 * An entity adapter that leaves creating and adding to its bridge.
 */
public class NmsEntityAdder extends AbstractEntityAdapter {

    public NmsEntityAdder(@NotNull NmsHandler.EntityCreatorBridge bridge) {
        super(bridge);
    }

    @Override
    public Object[] createNmsEntity(@NotNull EntityType entityType, @NotNull Location location) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return bridge.createEntity(entityType, location);
    }

    @Override
    public void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason) {
        bridge.addEntity(world, nmsEntity, reason);
    }
}
