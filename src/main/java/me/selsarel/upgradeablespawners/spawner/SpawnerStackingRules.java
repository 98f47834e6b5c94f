package me.selsarel.upgradeablespawners.spawner;

import me.selsarel.spawn.entity.EntityWrapper;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacking.rules.StackingRules;
import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plug-in's rules for the stacking part: mobs of spawners and (with entity.stacking.item) dropped items stack,
 * in the worlds of the config's world list; a mob stack is named "<name of the mob in entities.yml> <amount>x".
 */
public class SpawnerStackingRules implements StackingRules {

    @Override
    @Nullable
    public String getDisplayName(@NotNull EntityWrapper wrapped) {
        MobOption mob = UpgradeableSpawners.getInstance().getEntityConfiguration().getEntity(wrapped.getEntity().getType(), true);
        return mob == null ? null : mob.getName() + " " + wrapped.getAmount() + "x";
    }

    @Override
    public boolean isStackable(Entity entity) {
        if (entity.getType() == EntityType.DROPPED_ITEM) {
            return StackingPlugin.getInstance().getConfig().getBoolean("entity.stacking.item");
        }

        return SpawnerItems.isSpawnedBySpawner(entity);
    }

    @Override
    public boolean isEnabledIn(@NotNull World world) {
        return UpgradeableSpawners.getInstance().getConfiguration().isWorldEnabled(world);
    }
}
