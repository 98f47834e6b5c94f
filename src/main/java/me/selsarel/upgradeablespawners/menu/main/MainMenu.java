/*
 * Builds the top-level form for one spawner with three buttons: one opens the upgrades form, one
 * opens the options menu, and one, chosen by the spawner's current status, tries to pause the
 * spawner. The spawner is held for the menu's life and handed, with the viewing player's data, to
 * each menu opened from here.
 */
package me.selsarel.upgradeablespawners.menu.main;

import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.menu.spawner2.OptionsMenu;
import me.selsarel.upgradeablespawners.form.upgrade.UpgradesForm;
import me.selsarel.upgradeablespawners.menu.spawner.SpawnerMenu;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.jetbrains.annotations.NotNull;

public class MainMenu extends SimpleFormMenu {
    @NotNull
    private final SpawnerImpl spawner;

    public MainMenu(@NotNull AbstractPlayerData playerData, @NotNull SpawnerImpl spawner) {
        super("main", playerData);
        this.spawner = spawner;
        // The spawner is assigned before rebuild() because the controls built below read it.
        rebuild();
    }

    @Override
    protected void buildControls() {
        SimpleFormView.create(this, "upgrades", null, null, response -> {
            new UpgradesForm(owner, spawner).openAsync();
            return false;
        });

        SimpleFormView.create(this, "options", null, null, response -> {
            new OptionsMenu(spawner, owner)
                    .openAsync();

            return false;
        });

        // The button key is "status_" plus the status's string form, so each status can have its
        // own configured button; its placeholder values come from a supplier tied to this spawner
        // and owner.
        SimpleFormView.create(this, "status_" + spawner.getStatus().toString(),
                SpawnerItems.getPlaceholders(),
                () -> SpawnerItems.getSpawnerPlaceholders(spawner, owner), response -> {
                    // NO_ACCESS and ALREADY_PAUSED both fall through to the status screen, which
                    // shows the text for the current status; SUCCESS shows this menu again so the
                    // status button matches the new state.
                    switch (SpawnerMenu.pauseSpawner(spawner, owner)) {
                        case NO_ACCESS:
                        case ALREADY_PAUSED: {
                            new StatusMenu(spawner, owner).openAsync();
                            return false;
                        }
                        case SUCCESS:
                            show();
                            return false;
                    }

                    // Reached only when pauseSpawner returns a result none of the cases above
                    // handle.
                    throw new UnhandledItemResponseException();
                });
    }
}
