package me.selsarel.upgradeablespawners;

import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.command.main.AboutCommand;
import me.selsarel.upgradeablespawners.command.main.ListPermsCommand;
import me.selsarel.upgradeablespawners.command.main.MenuCommand;
import me.selsarel.upgradeablespawners.command.main.ReloadCommand;
import me.selsarel.upgradeablespawners.commands.root.CommandGroup;
import me.selsarel.upgradeablespawners.config.EntityConfig;
import me.selsarel.upgradeablespawners.config.MainOptionsPage;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.config.SpawnerOptionsPage;
import me.selsarel.upgradeablespawners.core.gui.bedrock.BedrockMenu;
import me.selsarel.upgradeablespawners.core.PluginSettings;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integrations.LandsRegionManager;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.core.menu.entry.EntryPoint;
import me.selsarel.upgradeablespawners.core.util2.CategorySets;
import me.selsarel.upgradeablespawners.core.util2.PluginHelper;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;
import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.cxrwk.config.roles.RolesConfig;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;
import me.selsarel.upgradeablespawners.cxrwk.events.EventManager;
import me.selsarel.upgradeablespawners.database.sql.SqlSpawnerDatabase;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.core.sync.NetworkRedisCore;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisCore;
import me.selsarel.upgradeablespawners.cxrwk.hopper.HopperRegistry;
import me.selsarel.upgradeablespawners.skins.SkinRestorerHook;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish.RedisPublishTask;
import me.selsarel.upgradeablespawners.economy.provider.ExperienceEconomy;
import me.selsarel.upgradeablespawners.economy.provider.ItemEconomy;
import me.selsarel.upgradeablespawners.economy.provider.LevelEconomy;
import me.selsarel.upgradeablespawners.economy.provider.VaultEconomy;
import me.selsarel.upgradeablespawners.listeners.MenuListener;
import me.selsarel.upgradeablespawners.conversation.ChatInputListener;
import me.selsarel.upgradeablespawners.conversation.ChatInputPrompt;
import me.selsarel.upgradeablespawners.listeners.PlayerListener;
import me.selsarel.upgradeablespawners.listeners.SpawnerBlockListener;
import me.selsarel.upgradeablespawners.listeners.SpawningListener;
import net.milkbowl.vault.economy.Economy;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.sql.DatabaseConfig;
import me.selsarel.upgradeablespawners.tasks.PlayerDataCache;
import me.selsarel.upgradeablespawners.tasks.PlaytimeRewardTask;
import me.selsarel.upgradeablespawners.tasks.SpawnerStatusTask;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.menu.entities.PlayerSpawnersMenu;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.logging.Slf4jLogger;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;
import me.selsarel.upgradeablespawners.spawner.LevelManager;
import me.selsarel.upgradeablespawners.spawner.SpawnerStackingRules;
import me.selsarel.stacking.StackingPlugin;

import java.util.concurrent.CompletableFuture;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: creates, starts and joins the parts.
 */
public class UpgradeableSpawners extends JavaPlugin {

    private static UpgradeableSpawners instance;
    public LevelManager intervalTrackers;
    private UpgradeableSpawnersCore core;
    private PluginCore cacheCore;
    private SpawnerConfig configuration;
    private EntityConfig entityConfiguration;
    private AbstractSpawnerManager database;

    public static UpgradeableSpawners getInstance() {
        return instance;
    }

    @Override
    public void onLoad() {
        // Set first so that getInstance() already works for everything built during loading.
        instance = this;
        core = new UpgradeableSpawnersCore(this, "uspawners", new PluginSettings(""));
        cacheCore = new PluginCore(getName(), getDescription().getVersion(), new Slf4jLogger());
        cacheCore.onLoad();
        new RolesConfig(); // before config.yml: spawner.visitor-break adds to the visitor role
        configuration = SpawnerConfig.init(this);
        core.setConfig(configuration);
        new LandsRegionManager(this, "uspawners", true, UpgradeableSpawnersCore.isDebugEnabled()).onLoad();
    }

    @Override
    public void onEnable() {
        core.enable();
        cacheCore.scheduleCleanup();
        TimeUtils.init(this);
        CategorySets.initialize();
        SpawnerConfig.loadSpecialEntityTypes();

        String language = configuration.getString("general.language");
        MessageLanguage.init(this);
        MessageLanguage.loadAll(this, language, new String[0]);
        GuiConfig.load(this, language, name -> new MainOptionsPage(this, "Language", name, 40, new String[0]));
        if (BedrockMenu.isAvailable(this)) {
            BedrockMenu.load(this, language, name -> new SpawnerOptionsPage(this, "Language", name, new String[0]));
        }
        PluginHelper.setupEventLogger();
        entityConfiguration = new EntityConfig(this);
        entityConfiguration.loadConfig();
        core.setEventManager(new EventManager());

        intervalTrackers = new LevelManager();
        DatabaseConfig databaseConfig = DatabaseUtils.createDatabaseSettings(configuration);
        DatabaseUtils.loadDriver(databaseConfig.type);
        DatabaseUtils.applySqliteLimits(databaseConfig.type);
        SqlSpawnerDatabase spawnerDatabase = new SqlSpawnerDatabase(databaseConfig);
        database = spawnerDatabase;
        PlayerDataCache dataStore = new PlayerDataCache();
        // The default player uses the reserved UUID and an unresolved name. The data store is
        // handed to the core before the database is set up.
        dataStore.defaultPlayer = spawnerDatabase.createPlayerInfo(AbstractStorageManager.RESERVED_UUID, PlayerInfo.UNRESOLVED_NAME, null, false);
        core.setDataStore(dataStore);
        try {
            spawnerDatabase.setup();
        } catch (RuntimeException e) {
            UpgradeableSpawnersCore.error("Could not connect to the database. Check the database settings in config.yml. Disabling the plug-in.", e);
            database = null;
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        spawnerDatabase.loadWorlds();
        // Only "exp" and "level" choose their own provider; any other kind, including unknown
        // ones, falls back to the item economy.
        EconomySetup.setupEconomy(provider -> new VaultEconomy((Economy) provider), kind -> switch (kind) {
            case "exp" -> new ExperienceEconomy();
            case "level" -> new LevelEconomy();
            default -> new ItemEconomy();
        });
        EconomySetup.setupFormat(core.getEconomyIntegration());
        HopperRegistry.loadProviders(true);
        if (getServer().getPluginManager().isPluginEnabled("SkinsRestorer")) {
            new SkinRestorerHook();
        }
        if (configuration.getBoolean("database.redis.enabled")) {
            NetworkRedisCore redis = new NetworkRedisCore(new RedisCore.RedisConfig("redis://" + configuration.getString("database.redis.address"), configuration.getInt("database.redis.port"),
                    "", null, 0, configuration.getString("database.redis.server-name"), true), new RedisPublishTask(100));
            cacheCore.setService(redis);
            redis.connect(getClass().getClassLoader());
            getServer().getPluginManager().registerEvents(redis.getTeleportHandler(), this);
        }

        // BukkitStackHandler.isStackable reads the rules through StackingPlugin.getInstance(), so
        // this must run before any entity can be stacked.
        StackingPlugin.initialize(this, new SpawnerStackingRules()).onEnable();
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        getServer().getPluginManager().registerEvents(new SpawnerBlockListener(), this);
        getServer().getPluginManager().registerEvents(new SpawningListener(), this);
        getServer().getPluginManager().registerEvents(new MenuListener(), this);
        ChatInputPrompt.init(this);
        getServer().getPluginManager().registerEvents(new ChatInputListener(), this);
        ProtectionManager.getInstance().onEnable();

        CommandGroup command = new CommandGroup(this, "uspawners", "uspawners");
        command.registerSubCommands(new AboutCommand(), new ListPermsCommand(), new ReloadCommand() {
            // /uspawners reload also reloads the entity settings through this hook.
            @Override
            protected void afterReload() {
                entityConfiguration.loadConfig();
            }
        });
        // "/uspawners menu player_spawners": the target's spawner list, if its GUI is marked menu-cmd
        if (GuiConfig.getDefault().getMenu("player_spawners").locked) {
            // The coordinates arrive in a future. Continuing on the plug-in scheduler builds the
            // menu there instead of on the thread that completed the lookup.
            command.registerHandler("player_spawners", (target, args, announce) -> database.getPlayerData(target).retrieveCoordinates().thenApplyAsync(positions ->
                    new PlayerSpawnersMenu(database.getPlayerData(target), database.getPlayerData(target), null, positions), task -> UpgradeableSpawnersCore.getScheduler().runTask(task)));
        }
        command.registerSubCommands(new MenuCommand(command) {
            @Override
            protected CompletableFuture<? extends Menu<?, ?, ?, ?>> createMenu(Player player) {
                // This handler only exists when the player_spawners GUI is locked. Otherwise the
                // menu completes with null.
                EntryPoint list = command.getHandler("player_spawners");
                return list == null ? CompletableFuture.completedFuture(null) : list.open(player, new String[0], true);
            }

            @Override
            protected CompletableFuture<? extends Menu<?, ?, ?, ?>> resolveMenu(CommandSender sender, Player target, String[] args) {
                // Opening a menu for another sender or target is not supported here; it always
                // completes with null.
                return CompletableFuture.completedFuture(null);
            }
        });
        new PlaytimeRewardTask(configuration).start();
        // Runs once a second, starting one second after enabling.
        UpgradeableSpawnersCore.getScheduler().runTaskTimer(new SpawnerStatusTask(), 1, 1, java.util.concurrent.TimeUnit.SECONDS);
        // Runs last, so pending tasks see every part above already set up.
        core.runPendingTasks();
        getLogger().info("Enabled " + getName() + " v" + getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        // This is null when the database setup failed during enabling.
        if (database != null) {
            database.shutdown();
        }
        // StackingPlugin is not initialized if enabling stopped early.
        if (StackingPlugin.getInstance() != null) {
            StackingPlugin.getInstance().onDisable();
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
