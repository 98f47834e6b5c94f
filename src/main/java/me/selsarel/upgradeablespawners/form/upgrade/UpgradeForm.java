/*
 * Shows a confirm form for raising one upgrade type on a spawner. The spawner is wrapped in a
 * SpawnerMenuState, which performs the upgrade attempt and saves the changes when save() is
 * called. The content text comes from the settings entry for the upgrade type, with the upgrade
 * placeholders filled in. When building its controls, the form shows either an upgrade button with
 * the next level's cost, or a single button for when the spawner is already at the maximum level.
 */
package me.selsarel.upgradeablespawners.form.upgrade;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.gui.form.ModalFormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.ModalFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.menu.spawner.SpawnerMenuState;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeForm extends ModalFormMenu {
    /**
     * This state object owns the spawner for the form's lifetime; upgrades and saves both go
     * through it.
     */
    private final SpawnerMenuState handler;
    private final UpgradeType upgradeType;

    public UpgradeForm(@NotNull AbstractPlayerData playerData, SpawnerImpl spawner, UpgradeType upgradeType) {
        super("spawner_upgrade", playerData);

        this.handler = new SpawnerMenuState(spawner);
        this.upgradeType = upgradeType;

        rebuild();
    }

    @Override
    public void save() {
        // Saving is delegated to the state object, so any pending upgrade is stored only when this
        // is called.
        handler.saveChanges();
    }

    @NotNull
    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Nullable
    @Override
    protected String getContent() {
        // When no content template is set, the form has no content; otherwise {content} is
        // replaced by the text for "upgrade_" plus the type, with the upgrade placeholders
        // replaced by the spawner's current values.
        return settings.content == null ? null : settings.content.replace("{content}", StringUtils.replaceEach(
                settings.getText("upgrade_" + upgradeType.toString()),
                SpawnerItems.getUpgradePlaceholders(),
                SpawnerItems.getUpgradeValues(owner, upgradeType, handler.spawner, getMessages())));
    }

    @Override
    protected void buildControls() {
        // next level of this upgrade type, null if the spawner is already at the maximum
        Level level = UpgradeableSpawners.getInstance().getConfiguration().getLevel(upgradeType, handler.spawner.getLevel(upgradeType).getIndex() + 1);

        // For example, if the current level has index 2, the lookup asks for index 3; it returns
        // null only when no such level is configured.
        if (level != null) {
            // The cost shown is the cost of the level found when the controls were built, not one
            // recomputed when the button is clicked.
            ModalFormView.create(this, "upgrade", new String[]{"{cost}"}, () -> new String[]{EconomySetup.formatValue(level.getCost())}, response -> {
                SpawnerMenuState.UpgradeResult result = handler.tryUpgrade(owner, upgradeType);

                switch (result) {
                    // A successful upgrade and an ignored one both return the player to the
                    // previous form.
                    case SUCCESS:
                    case IGNORE:
                        reopenPrevious();
                        break;

                    // The three failure kinds open a result form, which shows the text for that
                    // result with the spawner's upgrade values filled in.
                    case FAILURE_COST:
                    case FAILURE_PERMISSION:
                    case FAILURE_MAX:
                        new UpgradeResultForm(owner, upgradeType, result, handler.spawner).show();
                        break;

                    default:
                        // An unexpected result throws rather than being silently ignored.
                        throw new UnhandledItemResponseException();
                }

                return false;
            });
        } else {
            // At the maximum level, the only button simply returns to the previous form.
            ModalFormView.create(this, "upgrade_max", null, null, response -> {
                reopenPrevious();
                return false;
            });
        }
    }
}
