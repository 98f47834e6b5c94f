/*
 * Builds a menu with one button per upgrade type, in the order returned by UpgradeType.values().
 * Each button shows that upgrade's placeholder values for the spawner and opens an UpgradeForm for
 * the same spawner and type.
 */
package me.selsarel.upgradeablespawners.form.upgrade;

import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.jetbrains.annotations.NotNull;

public class UpgradesForm extends SimpleFormMenu {
    private final SpawnerImpl spawner;

    public UpgradesForm(@NotNull AbstractPlayerData playerData, SpawnerImpl spawner) {
        super("spawner_upgrades", playerData);

        this.spawner = spawner;

        rebuild();
    }

    @Override
    protected void buildControls() {
        // Button keys are "upgrade_" plus the type, so the settings need one entry for each
        // upgrade type.
        for (UpgradeType type : UpgradeType.values()) {
            // Values come from a supplier, so they are read when the button is rendered rather
            // than when the loop runs.
            SimpleFormView.create(this, "upgrade_" + type.toString(), SpawnerItems.getUpgradePlaceholders(), () -> SpawnerItems.getUpgradeValues(owner, type, spawner, getMessages()), response -> {
                // Each iteration has its own type variable, so every callback opens the form for
                // its own upgrade type.
                new UpgradeForm(owner, spawner, type).show();
                return false;
            });
        }
    }
}
