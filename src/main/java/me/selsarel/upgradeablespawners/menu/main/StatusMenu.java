/*
 * Shows a modal form whose content is the configured text for the spawner's current status, with
 * spawner and player placeholders filled in. It adds no controls; MainMenu opens it when pausing
 * is refused or already in effect.
 */
package me.selsarel.upgradeablespawners.menu.main;

import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.gui.form.ModalFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusMenu extends ModalFormMenu {
    private final SpawnerImpl spawner;

    public StatusMenu(SpawnerImpl spawner, @NotNull AbstractPlayerData playerData) {
        super("spawner_status", playerData);
        this.spawner = spawner;
        rebuild();
    }

    @Override
    @Nullable
    protected String getContent() {
        SpawnerStatus status = spawner.getStatus();

        // Null when no content template is configured; otherwise {content} becomes the "status." +
        // status text, where replaceEach swaps each placeholder for the value at the same index in
        // the second array.
        return this.settings.content == null ? null : this.settings.content.replace("{content}",
                StringUtils.replaceEach(
                        this.settings.getText("status." + status.toString()),
                        SpawnerItems.getPlaceholders(),
                        SpawnerItems.getSpawnerPlaceholders(spawner, owner)));
    }

    @Override
    protected void buildControls() {

    }
}
