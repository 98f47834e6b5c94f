/*
 * Offers two buttons for a spawner: one shows its current entity and opens EntitiesMenu, the other
 * shows the butcher state and opens ButcherMenu. Both pass along the same spawner and player data.
 */
package me.selsarel.upgradeablespawners.menu.spawner2;

import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

import org.jetbrains.annotations.NotNull;

public class OptionsMenu extends SimpleFormMenu {
    private final SpawnerImpl spawner;

    public OptionsMenu(@NotNull SpawnerImpl spawner, @NotNull AbstractPlayerData playerData) {
        super("spawner_options", playerData);
        this.spawner = spawner;
        rebuild();
    }

    @Override
    protected void buildControls() {
        SimpleFormView.create(this, "entity", new String[] {"{entity}"},
                () -> new String[] {this.spawner.getPositionData().mobOption.getName()}, response -> {
                    new EntitiesMenu(spawner, owner).openAsync();
                    return false;
                });

        SimpleFormView.create(this, "butcher", new String[] {"{status}"},
                () -> new String[] {getMessages().getString("toggle." + (spawner.isButcherMode() ?
                        "enabled" : "disabled"))},
                response -> {
                    new ButcherMenu(owner, spawner).openAsync();
                    return false;
                });
    }
}
