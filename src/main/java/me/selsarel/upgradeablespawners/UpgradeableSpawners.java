package me.selsarel.upgradeablespawners;

import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.config.EntityConfig;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.PluginSettings;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;
import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.logging.Slf4jLogger;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;
import me.selsarel.upgradeablespawners.spawner.LevelManager;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: creates, starts and joins the parts.
 */
public class UpgradeableSpawners extends JavaPlugin {

    private static UpgradeableSpawners instance;
    public LevelManager intervalTrackers;
    private UpgradeableSpawners2 core;
    private PluginCore cacheCore;
    private SpawnerConfig configuration;
    private EntityConfig entityConfiguration;
    private AbstractSpawnerManager database;

    public static UpgradeableSpawners getInstance() {
        return instance;
    }

    @Override
    public void onLoad() {
        instance = this;
        core = new UpgradeableSpawners2(this, "uspawners", new PluginSettings(""));
        cacheCore = new PluginCore(getName(), getDescription().getVersion(), new Slf4jLogger());
        cacheCore.onLoad();
    }

    @Override
    public void onEnable() {
        core.enable();
        cacheCore.scheduleCleanup();
        getLogger().info("Enabled " + getName() + " v" + getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        core.disable();
        cacheCore.disable();
        HandlerList.unregisterAll(this);
        getLogger().info("Disabled " + getName());
    }

    public SpawnerConfig getConfiguration() {
        return configuration;
    }

    public EntityConfig getEntityConfiguration() {
        return entityConfiguration;
    }

    public AbstractSpawnerManager getDatabase() {
        return database;
    }

    public EconomyIntegration getEconomyIntegration() {
        return core.getEconomyIntegration();
    }
}
