/*
 * Holds the data behind the mob selection menu: the target spawner, a private copy of the
 * configured mob options and the set of mobs already bought for that spawner. sortEntities fills
 * the purchased set and orders the list, and purchase reads that set, so sortEntities must run
 * before purchase. A purchase checks permission, charges only the first time an option is bought,
 * then makes the option active and saves the spawner.
 */
package me.selsarel.upgradeablespawners.menu.entities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

public class EntityMenuState {

    public final SpawnerImpl spawner;
    /**
     * The list is copied so that sorting it in place does not reorder the configuration's own
     * list.
     */
    public final List<MobOption> entities = new ArrayList<>(UpgradeableSpawners.getInstance().getEntityConfiguration().getEntities());
    /**
     * Stays null until sortEntities runs.
     */
    public Set<MobOption> purchased;

    public EntityMenuState(SpawnerImpl spawner) {
        this.spawner = spawner;
    }

    public final void sortEntities() {
        // Rebuilt on each call from the spawner's current purchases; copying into a HashSet keeps
        // the comparator's contains checks fast.
        purchased = new HashSet<>(spawner.getPurchasedMobs());
        // Purchased options come before unpurchased ones, and names are compared within each
        // group; for example, with Zombie purchased, the order Cow, Pig, Zombie becomes Zombie,
        // Cow, Pig.
        entities.sort((first, second) -> {
            boolean hasFirst = purchased.contains(first);

            if (hasFirst) {
                if (!purchased.contains(second)) {
                    return -1;
                }
            } else {
                if (purchased.contains(second)) {
                    return 1;
                }
            }

            // Reached only when both options are purchased or both are not.
            return first.getName().compareTo(second.getName());
        });
    }

    public enum EntityPurchaseResult {
        FAILURE_PERMISSION,
        FAILURE_COST,
        SUCCESS
    }

    public final EntityPurchaseResult purchase(AbstractPlayerData owner, MobOption option) {
        SpawnerImpl spawner = this.spawner;
        if (spawner != null) {
            if (!owner.getPlayer().hasPermission(option.getPermission())) {
                return EntityPurchaseResult.FAILURE_PERMISSION;
            }

            // An option already bought is switched to without any charge.
            if (!purchased.contains(option)) {
                if (!UpgradeableSpawners.getInstance().getEconomyIntegration().has(owner.getPlayer(), option.getCost())) {
                    return EntityPurchaseResult.FAILURE_COST;
                }

                // Money is taken only after the has check has passed, and the mob is then recorded
                // as purchased.
                UpgradeableSpawners.getInstance().getEconomyIntegration().take(owner.getPlayer(), option.getCost());
                spawner.addPurchasedMob(option);
            }

            // Runs for both new and already owned options, so the active mob is always set and
            // saved.
            spawner.setMobOption(option);
            spawner.save();
            return EntityPurchaseResult.SUCCESS;
        }

        return EntityPurchaseResult.SUCCESS;
    }
}
