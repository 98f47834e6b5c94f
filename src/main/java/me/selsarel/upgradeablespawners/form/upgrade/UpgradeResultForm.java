/*
 * Shows the outcome of an upgrade attempt as text only. The result selects which settings text is
 * used, and that text has the upgrade placeholders filled from the spawner's current values for
 * the chosen upgrade type. No buttons are added.
 */
package me.selsarel.upgradeablespawners.form.upgrade;

import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.menu.spawner.SpawnerMenuState;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeResultForm extends SimpleFormMenu {

    private final UpgradeType upgradeType;
    /**
     * The result decides which text key the content uses.
     */
    private final SpawnerMenuState.UpgradeResult result;
    /**
     * Upgrade values are read from this spawner when the content is built.
     */
    private final SpawnerImpl spawner;

    public UpgradeResultForm(@NotNull AbstractPlayerData playerData, UpgradeType upgradeType, SpawnerMenuState.UpgradeResult result, SpawnerImpl spawner) {
        super("spawner_upgrade_result", playerData);

        this.upgradeType = upgradeType;
        this.result = result;
        this.spawner = spawner;

        rebuild();
    }

    @Nullable
    @Override
    protected String getContent() {
        // The text key is result.toString(), so each result needs a matching entry in the form's
        // settings; with no content template set, the form has no content.
        return settings.content == null ? null : settings.content.replace("{content}", StringUtils.replaceEach(
                settings.getText(result.toString()),
                SpawnerItems.getUpgradePlaceholders(),
                SpawnerItems.getUpgradeValues(owner, upgradeType, spawner, getMessages())));
    }

    /**
     * Left empty because the form only displays text.
     */
    @Override
    protected void buildControls() {

    }
}
