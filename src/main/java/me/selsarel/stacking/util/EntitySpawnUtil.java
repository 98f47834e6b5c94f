/*
 * Creates entities through the core's NMS handler and, for the event-firing variant, adds them to
 * the world with a spawn reason, marks them as spawned, optionally strips their AI per the
 * stacking config, and fires a CreatureSpawnEvent for living ones. EntityStacker uses the
 * event-firing variant for every new stacked entity.
 */
package me.selsarel.stacking.util;

import java.lang.reflect.InvocationTargetException;

import me.selsarel.upgradeablespawners.core.util2.EntityUtil;
import me.selsarel.upgradeablespawners.core.util2.PluginHelper;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.stacking.config.StackingConfig;
import me.selsarel.stacking.StackingPlugin;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntitySpawnUtil {
    private EntitySpawnUtil() {
    }

    @Nullable
    public static Entity spawnEntity(@NotNull EntityType type, @NotNull Location loc) {
        try {
            return (Entity) UpgradeableSpawnersCore.getInstance().getNmsHandler().createEntity(type, loc)[1];
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            UpgradeableSpawnersCore.error("Failed to create entity.", exception);
            return null;
        }
    }

    @Nullable
    public static Entity spawnEntityWithEvent(@NotNull EntityType type, @NotNull Location loc, @NotNull CreatureSpawnEvent.SpawnReason reason) {
        Object[] spawned;

        try {
            spawned = UpgradeableSpawnersCore.getInstance().getNmsHandler().createEntity(type, loc);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException e) {
            UpgradeableSpawnersCore.debug("Failed to spawn entity.");
            return null;
        }

        UpgradeableSpawnersCore.getInstance().getNmsHandler().addEntity(loc.getWorld(), spawned[0], reason);

        Entity entity = (Entity) spawned[1];

        EntityUtil.markAsSpawned(entity);

        // Reads the config from the singleton, so StackingPlugin.initialize must have run before
        // any spawn.
        StackingConfig stacking = StackingPlugin.getInstance().getConfig();

        if (stacking.accepts(type) && entity instanceof LivingEntity) {
            UpgradeableSpawnersCore.debug("Removing AI");
            EntityUtil.disableAI((LivingEntity) entity, stacking.isPushingEnabled());
        }

        if (entity instanceof LivingEntity) {
            CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) entity, reason);

            PluginHelper.callEvent(event);
        }
        return entity;
    }
}
