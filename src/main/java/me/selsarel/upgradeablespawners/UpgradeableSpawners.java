package me.selsarel.upgradeablespawners;

import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.command.main.AboutCommand;
import me.selsarel.upgradeablespawners.command.main.ListPermsCommand;
import me.selsarel.upgradeablespawners.command.main.ReloadCommand;
import me.selsarel.upgradeablespawners.commands.root.CommandGroup;
import me.selsarel.upgradeablespawners.config.EntityConfig;
import me.selsarel.upgradeablespawners.config.MainOptionsPage;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.PluginSettings;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;
import me.selsarel.upgradeablespawners.core.util2.PluginHelper;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;
import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.cxrwk.config.roles.RolesConfig;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;
import me.selsarel.upgradeablespawners.cxrwk.events.EventManager;
import me.selsarel.upgradeablespawners.database.sql.SqlSpawnerDatabase;
import me.selsarel.upgradeablespawners.listeners.PlayerListener;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.tasks.PlayerDataCache;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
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
        configuration = SpawnerConfig.init(this);
        core.setConfig(configuration);
    }

    @Override
    public void onEnable() {
        core.enable();
        cacheCore.scheduleCleanup();
        TimeUtils.init(this);
        SpawnerConfig.loadSpecialEntityTypes();

        String language = configuration.getString("general.language");
        MessageLanguage.init(this);
        MessageLanguage.loadAll(this, language, new String[0]);
        GuiConfig.load(this, language, name -> new MainOptionsPage(this, "Language", name, 40, new String[0]));
        PluginHelper.setupEventLogger();
        entityConfiguration = new EntityConfig(this);
        entityConfiguration.loadConfig();
        new RolesConfig();
        core.setComponents(new EventManager());

        intervalTrackers = new LevelManager();
        DatabaseConfig databaseConfig = DatabaseUtils.createDatabaseSettings(configuration);
        DatabaseUtils.loadDriver(databaseConfig.type);
        DatabaseUtils.applySqliteLimits(databaseConfig.type);
        SqlSpawnerDatabase spawnerDatabase = new SqlSpawnerDatabase(databaseConfig);
        database = spawnerDatabase;
        PlayerDataCache dataStore = new PlayerDataCache();
        dataStore.defaultPlayer = spawnerDatabase.createPlayerInfo(AbstractStorageManager.RESERVED_UUID, PlayerInfo.UNRESOLVED_NAME, null, false);
        core.setDataStore(dataStore);
        spawnerDatabase.setup();
        spawnerDatabase.loadWorlds();
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);

        new CommandGroup(this, "uspawners", "uspawners").registerSubCommands(new AboutCommand(), new ListPermsCommand(), new ReloadCommand() {
            @Override
            protected void afterReload() {
                entityConfiguration.loadConfig();
            }
        });
        core.runPendingTasks();
        getLogger().info("Enabled " + getName() + " v" + getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        if (database != null) {
            database.shutdown();
        }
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
