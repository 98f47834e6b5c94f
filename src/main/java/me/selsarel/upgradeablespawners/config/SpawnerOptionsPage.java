/*
 * Bedrock form version of the spawner options menu: it runs the shared option setup from
 * MainOptionsPage and, when SpawnerConfig has entity changing off, disables the entity item of the
 * spawner_options menu.
 */
package me.selsarel.upgradeablespawners.config;

import me.selsarel.upgradeablespawners.core.gui.bedrock.BedrockMenu;
import me.selsarel.upgradeablespawners.core.gui.registry.menu.ContentMenu;

import org.bukkit.plugin.Plugin;

public class SpawnerOptionsPage extends BedrockMenu {

    public SpawnerOptionsPage(Plugin plugin, String folder, String config, String[] previous) {
        super(plugin, folder, config, previous);
    }

    @Override
    public void setupMenus() {
        MainOptionsPage.initOptions(this);

        if (!SpawnerConfig.getInstance().isEntityChangeEnabled()) {
            ((ContentMenu) getMenu("spawner_options")).getItem("entity").setEnabled(false);
        }
    }
}
