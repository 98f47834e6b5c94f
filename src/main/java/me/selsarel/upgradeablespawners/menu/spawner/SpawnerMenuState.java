/*
 * Tracks the pending changes behind the spawner menu. tryUpgrade checks that a next level exists
 * and that the player can afford it and holds the upgrade permission, then applies that level and
 * sets changed. saveChanges, called when the menu saves, does nothing unless changed is set.
 * Otherwise it pushes the settings onto the block spawner when nearby entities are not limited,
 * saves the spawner and refreshes its hologram.
 */
package me.selsarel.upgradeablespawners.menu.spawner;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Player;

public class SpawnerMenuState {

    public final SpawnerImpl spawner;
    /**
     * Set by tryUpgrade and cleared by saveChanges, so several upgrades in one session lead to a
     * single save.
     */
    public boolean changed = false;

    public SpawnerMenuState(SpawnerImpl spawner) {
        this.spawner = spawner;
    }

    public void saveChanges() {
        if (!changed) {
            return;
        }

        // Cleared before the work so that a repeated saveChanges call does not write again.
        changed = false;

        // The settings are copied onto the block's CreatureSpawner only when nearby entities are
        // not limited, and only if that block spawner is present.
        if (!spawner.isNearbyEntitiesLimited()) {
            CreatureSpawner creatureSpawner = spawner.getCreatureSpawner();
            if (creatureSpawner != null) {
                spawner.applyToSpawner(creatureSpawner);
            }
        }

        spawner.save();
        spawner.updateHologram(true);
    }

    public enum UpgradeResult {
        FAILURE_MAX,
        FAILURE_COST,
        FAILURE_PERMISSION,
        SUCCESS,
        IGNORE
    }

    private boolean hasUpgradePermission(Player player) {
        return player.hasPermission("uspawners.upgrade");
    }

    public UpgradeResult tryUpgrade(AbstractPlayerData owner, UpgradeType type) {
        Level level = spawner.getLevel(type);
        // A null result means no level is configured past the current one; for example, with
        // levels 0 to 4 configured and the spawner at 4, the lookup for 5 gives FAILURE_MAX.
        Level nextLevel = UpgradeableSpawners.getInstance().getConfiguration().getLevel(type, level.getIndex() + 1);
        if (nextLevel == null) {
            return UpgradeResult.FAILURE_MAX;
        }

        // Only checks the balance here; the money is taken later, after the level has been
        // applied.
        if (!UpgradeableSpawners.getInstance().getEconomyIntegration().has(owner.getPlayer(), nextLevel.getCost())) {
            return UpgradeResult.FAILURE_COST;
        }

        if (hasUpgradePermission(owner.getPlayer())) {
            try {
                spawner.applyLevel(nextLevel, false, true, true);
                // Set right after the level is applied, so saveChanges will persist it.
                changed = true;

                // The player is charged and SUCCESS returned only when the level's value actually
                // changes; if the value is the same, the level stays applied but nothing is taken
                // and IGNORE is returned.
                if (level.getValue() != nextLevel.getValue()) {
                    UpgradeableSpawners.getInstance().getEconomyIntegration().take(owner.getPlayer(), nextLevel.getCost());
                    return UpgradeResult.SUCCESS;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return UpgradeResult.IGNORE;
        } else {
            return UpgradeResult.FAILURE_PERMISSION;
        }
    }
}
