package me.selsarel.upgradeablespawners.core.util2;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public class EntityUtil {

    private EntityUtil() {
    }

    /**
     * Marks the entity as spawned by a spawner.
     */
    public static void markAsSpawned(@NotNull Entity entity) {
        SpawnerItems.markSpawnedBySpawner(entity);
    }

    /**
     * @param pushing whether other entities can still push the entity
     */
    public static void disableAI(@NotNull LivingEntity entity, boolean pushing) {
        // Mobs go through the platform; other living entities only have their AI turned off.
        if (entity instanceof Mob) {
            UpgradeableSpawnersCore.getPlatform().disableMobAI((Mob) entity);
        } else {
            entity.setAI(false);
        }

        // Set to the pushing flag itself: with false, other entities pass through and don't push
        // it.
        entity.setCollidable(pushing);
    }
}
