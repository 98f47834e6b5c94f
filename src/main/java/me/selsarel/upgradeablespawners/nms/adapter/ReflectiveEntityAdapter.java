/*
 * Creates and adds server-side entities by reflecting on the CraftWorld class resolved at runtime.
 * createNmsEntity builds an NMS entity together with its Bukkit wrapper, and the NMS half of that
 * pair is what addEntity later inserts into a world with a spawn reason.
 */
package me.selsarel.upgradeablespawners.nms.adapter;

import java.lang.reflect.InvocationTargetException;

import lombok.SneakyThrows;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util.reflection.AbstractEntityAdapter;
import me.selsarel.upgradeablespawners.core.util.reflection.NmsHandler;
import me.selsarel.upgradeablespawners.core.util.reflection.Reflect;

import net.minecraft.world.entity.Entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.jetbrains.annotations.NotNull;

public class ReflectiveEntityAdapter extends AbstractEntityAdapter implements EntityAdapter {

    public ReflectiveEntityAdapter(NmsHandler.EntityCreatorBridge bridge) {
        super(bridge);
    }

    /**
     * Create minecraft entity instance.
     *
     * @param entityType Type of entity.
     * @param location   Where to create it at.
     * @return Object array where the first element is the nms entity and the second element the bukkit entity
     */
    @Override
    @SneakyThrows
    public Object[] createNmsEntity(@NotNull EntityType entityType, @NotNull Location location) {
        // A world of another implementation fails this cast with a ClassCastException, which
        // escapes unchecked like the reflective exceptions below.
        final Object craftWorld = Reflect.getCraftClass("CraftWorld").cast(location.getWorld());
        // createEntity is found by its (Location, Class) signature and given the type's Bukkit
        // class, e.g. the Zombie interface for ZOMBIE.
        final Object entity = craftWorld.getClass().getMethod("createEntity", Location.class, Class.class).invoke(craftWorld, location, entityType.getEntityClass());
        final Object creatureBukkit = entity.getClass().getMethod("getBukkitEntity").invoke(entity);

        return new Object[]{entity, creatureBukkit};
    }

    @Override
    public void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason) {
        // Reflection failures are logged and swallowed, so callers get no signal that the entity
        // was not added.
        try {
            final Object craftWorld = Reflect.getCraftClass("CraftWorld").cast(world);
            // The method is looked up by its (NMS Entity, SpawnReason) signature on the runtime
            // class of the passed world.
            world.getClass().getMethod("addEntity", Entity.class, CreatureSpawnEvent.SpawnReason.class).invoke(craftWorld, nmsEntity, reason);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            UpgradeableSpawnersCore.error("Failed to add entity.", e);
        }
    }
}
