/*
 * Tells the player whether the spawner is linked to a hopper, using the connected or disconnected
 * text with {cmd} set to the hopper get command; it adds no controls.
 */
package me.selsarel.upgradeablespawners.menu.spawner2;

import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HopperMenu extends SimpleFormMenu {
    private final SpawnerImpl spawner;

    public HopperMenu(@NotNull AbstractPlayerData playerData, SpawnerImpl spawner) {
        super("spawner_upgradeablehopper", playerData);
        this.spawner = spawner;
        rebuild();
    }

    @Override
    @Nullable
    protected String getContent() {
        // Null when no content template exists; a null hopper selects the disconnected text.
        return this.settings.content == null ? null : this.settings.content.replace("{content}",
                this.settings.getText(spawner.getHopper() == null ? "disconnected" : "connected").replace("{cmd}", "upgradeablehoppers get"));
    }

    @Override
    protected void buildControls() {

    }
}
