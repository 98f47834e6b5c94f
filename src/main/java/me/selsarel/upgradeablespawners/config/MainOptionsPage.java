/*
 * Builds the main options GUI from its config file and, when SpawnerConfig has entity changing
 * turned off, disables the entity-type item of the main menu once the shared option setup has run.
 */
package me.selsarel.upgradeablespawners.config;

import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.RegistryBase;

import org.bukkit.plugin.Plugin;

public class MainOptionsPage extends GuiConfig {

    public MainOptionsPage(Plugin plugin, String folder, String config, int cVersion, String[] previous) {
        super(plugin, folder, config, cVersion, previous);
    }

    public static void initOptions(GuiLanguage<?, ?, ?, ?> options) {
    }

    @Override
    public void setupMenus() {
        initOptions(this);

        if (!SpawnerConfig.getInstance().isEntityChangeEnabled()) {
            ((RegistryBase) getMenu("main")).getItem("entity-type").setEnabled(false);
        }
    }
}
