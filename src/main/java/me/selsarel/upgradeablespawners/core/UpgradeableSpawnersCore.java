package me.selsarel.upgradeablespawners.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.api.framework.scheduling.Scheduler;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.economy.provider.AbstractEconomy;
import me.selsarel.upgradeablespawners.core.integration.protection.block.EmptyProtectionBridge;
import me.selsarel.upgradeablespawners.core.integration.protection.block.ProtectionHookBridge;
import me.selsarel.upgradeablespawners.core.integration.protection.block.RoleProvider;
import me.selsarel.upgradeablespawners.core.platform.FoliaPlatform;
import me.selsarel.upgradeablespawners.core.platform.MohistPlatform;
import me.selsarel.upgradeablespawners.core.platform.MultiPaperPlatform;
import me.selsarel.upgradeablespawners.core.platform.PaperPlatform;
import me.selsarel.upgradeablespawners.core.platform.Platform;
import me.selsarel.upgradeablespawners.core.platform.ServerType;
import me.selsarel.upgradeablespawners.core.platform.ShreddedPaperPlatform;
import me.selsarel.upgradeablespawners.core.platform.SpigotPlatform;
import me.selsarel.upgradeablespawners.core.player.conversation.player.CommandPrompt;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisCore;
import me.selsarel.upgradeablespawners.core.util.reflection.NmsHandler;
import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.cxrwk.events.EventManager;
import me.selsarel.upgradeablespawners.cxrwk.permission.LuckPermsProvider;
import me.selsarel.upgradeablespawners.cxrwk.permission.PermissionProvider;
import me.selsarel.upgradeablespawners.cxrwk.scheduling.TaskRegistry;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.GroupSettings;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.PositionedRoleHolder;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.SpawnerGroupSettings;
import me.selsarel.upgradeablespawners.hologram.HologramIntegration;
import me.selsarel.upgradeablespawners.logging.AppLogger;
import me.selsarel.upgradeablespawners.logging.Slf4jLogger;
import me.selsarel.upgradeablespawners.conversation.player.bedrock.BedrockPlayerPrompt;
import me.selsarel.upgradeablespawners.menu.DefaultMenuBuilder;
import me.selsarel.upgradeablespawners.menu.FloodgateMenuBuilder;
import me.selsarel.upgradeablespawners.menu.MenuBuilder;
import me.selsarel.upgradeablespawners.placeholder.NoPlaceholderProcessor;
import me.selsarel.upgradeablespawners.placeholder.PlaceholderApiProcessor;
import me.selsarel.upgradeablespawners.placeholder.PlaceholderProcessor;
import me.selsarel.upgradeablespawners.scheduling.impl.BukkitTaskScheduler;
import me.selsarel.upgradeablespawners.scheduling.impl.FoliaTaskScheduler;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;
import me.selsarel.upgradeablespawners.tasks.PlayerDataCache;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The core singleton: holds the managers of the plug-in and offers the static logging, scheduler and platform calls.
 */
public class UpgradeableSpawnersCore {

    /**
     * This is set by the constructor and read by the static calls. prepareLoad() throws if no core
     * has been constructed yet.
     */
    private static UpgradeableSpawnersCore instance;
    /**
     * This is set at class load, so error, warn and info work before enable() runs.
     */
    @NotNull private static AppLogger logger = new Slf4jLogger();
    /**
     * These are the tasks from queueTask, drained by runPendingTasks. The list has no
     * synchronisation of its own.
     */
    private static final List<Runnable> pendingTasks = new ArrayList<>();
    private static Platform platform;
    private static Scheduler scheduler;
    private static boolean debug;

    private final JavaPlugin plugin;
    private final String permissionPrefix;
    private final PluginSettings settings;
    private TaskRegistry taskRegistry;
    private SpawnerConfig config;
    private PlayerDataCache dataStore;
    private EconomyIntegration economyIntegration;
    private PlaceholderProcessor placeholderParser;
    private NmsHandler nmsHandler;
    private PermissionProvider permissionProvider;
    private MenuBuilder menuBuilder;
    private CommandPrompt formHandler;
    @Nullable private HologramIntegration hologramManager;
    private EventManager eventManager;
    private final GroupSettings groupSettings = new SpawnerGroupSettings();
    private RoleProvider chestProtectIntegration;

    public UpgradeableSpawnersCore(@NotNull JavaPlugin plugin, @NotNull String permissionPrefix, @NotNull PluginSettings settings) {
        // The static instance always points to the newest core. Constructing a second one replaces
        // it for every static caller.
        instance = this;
        this.plugin = plugin;
        this.permissionPrefix = permissionPrefix;
        this.settings = settings;
    }

    public static UpgradeableSpawnersCore getInstance() {
        return instance;
    }

    /**
     * Creates the platform, the scheduler, the task registry and the helpers that do not depend on the config.
     */
    public void enable() {
        ServerType type = ServerType.detect();
        // Each detected server type gets its own platform. Any other type falls back to Spigot.
        platform = switch (type) {
            case MULTIPAPER -> new MultiPaperPlatform();
            case SHREDDEDPAPER -> new ShreddedPaperPlatform();
            case FOLIA -> new FoliaPlatform();
            case PAPER -> new PaperPlatform();
            case MOHIST -> new MohistPlatform();
            default -> new SpigotPlatform();
        };
        // This matches PaperPlatform and any platform class that extends it.
        if (platform instanceof PaperPlatform) {
            Bukkit.getPluginManager().registerEvents((PaperPlatform) platform, plugin);
        }
        // Folia and ShreddedPaper get the Folia scheduler. Every other type, Paper included, gets
        // the Bukkit one.
        scheduler = type == ServerType.FOLIA || type == ServerType.SHREDDEDPAPER ? new FoliaTaskScheduler(plugin) : new BukkitTaskScheduler(plugin);
        taskRegistry = new TaskRegistry();
        nmsHandler = new NmsHandler();
        // Each optional plug-in is checked once, here. If it enables later, the fallback stays in
        // use until enable() runs again.
        placeholderParser = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") ? new PlaceholderApiProcessor() : new NoPlaceholderProcessor();
        permissionProvider = Bukkit.getPluginManager().isPluginEnabled("LuckPerms") ? new LuckPermsProvider() : new PermissionProvider();
        menuBuilder = Bukkit.getPluginManager().isPluginEnabled("floodgate") ? new FloodgateMenuBuilder() : new DefaultMenuBuilder();
        // The Bedrock prompt goes with the Floodgate menu builder, so both follow the one
        // floodgate check.
        formHandler = menuBuilder instanceof FloodgateMenuBuilder ? new BedrockPlayerPrompt() : new CommandPrompt();
        if (Bukkit.getPluginManager().isPluginEnabled("ChestProtect")) {
            ProtectionHookBridge bridge = new ProtectionHookBridge(() -> {
            }) {
                @Override
                protected PositionedRoleHolder findHolder(@NotNull Location location) {
                    // existing protections are looked at before the storage is up
                    AbstractSpawnerManager database = UpgradeableSpawners.getInstance().getDatabase();
                    // Null means no spawner holds the location. It is also returned while the
                    // database is not yet set.
                    return database == null ? null : database.getSpawner(location);
                }
            };
            bridge.registerHook();
            Bukkit.getPluginManager().registerEvents(bridge, plugin);
            chestProtectIntegration = bridge;
        } else {
            chestProtectIntegration = new EmptyProtectionBridge();
        }
        info("Server type: " + type);
    }

    public void disable() {
        // Nothing sets the registry before enable(), so disable() must allow it to be null.
        if (taskRegistry != null) {
            taskRegistry.shutdown();
        }
    }

    public static void error(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    public static void warn(String message) {
        logger.warn(message);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void debug(String message) {
        // Debug lines go out at info level with a "[Debug]" tag, and only while debug is on.
        if (debug) {
            logger.info("[Debug] " + message);
        }
    }

    public static void debugPrefixed(String prefix, String message) {
        // For example, debugPrefixed("Shop", "opened") logs "[Debug] [Shop] opened".
        debug("[" + prefix + "] " + message);
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    /**
     * Writes lines to the changelog of the plug-in's files (changelog.txt in its data folder).
     */
    public static void appendChangelog(Plugin plugin, String... lines) {
        // The file is created when absent, but the data folder must already exist. Otherwise the
        // IOException is logged and nothing is written.
        File file = new File(plugin.getDataFolder(), "changelog.txt");
        // Append mode: each call adds its lines after the old ones.
        try (Writer writer = new FileWriter(file, true)) {
            for (String line : lines) {
                // Every line ends with the platform's separator, the last one included.
                writer.write(line + System.lineSeparator());
            }
        } catch (IOException e) {
            error("Failed to write the changelog.", e);
        }
    }

    public static Scheduler getScheduler() {
        return scheduler;
    }

    public static Platform getPlatform() {
        return platform;
    }

    /**
     * Queues a task that runs once everything is loaded.
     */
    public static void queueTask(Runnable runnable, boolean sync) {
        pendingTasks.add(runnable);
    }

    public void runPendingTasks() {
        // A copy is run and the list is cleared first. A task that queues another task adds it for
        // the next call, without touching the list being iterated.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        // Tasks run in the order they were queued.
        tasks.forEach(Runnable::run);
    }

    /**
     * Called before the storage loads its player cache: the data folder must exist.
     */
    public static void prepareLoad() {
        // The result of mkdirs() is false when the folder already exists, so it is not checked.
        instance.plugin.getDataFolder().mkdirs();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public JavaPlugin getPlugin2() {
        return plugin;
    }

    public SpawnerConfig getConfig() {
        return config;
    }

    public SpawnerConfig getPluginConfig() {
        return config;
    }

    public void setConfig(SpawnerConfig config) {
        this.config = config;
    }

    public PluginSettings getSettings() {
        return settings;
    }

    public TaskRegistry getTaskRegistry() {
        return taskRegistry;
    }

    public PlayerDataCache getDataStore() {
        return dataStore;
    }

    public void setDataStore(PlayerDataCache dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * @return the storage of spawners and players (the plug-in's database)
     */
    public AbstractSpawnerManager getPlayerManager() {
        // This is read again on each call, so it can be null before the database is set, as the
        // protection hook in enable() allows.
        return UpgradeableSpawners.getInstance().getDatabase();
    }

    /**
     * getStorage, getStorageManager and getPlayerDataProvider all return the same object as
     * getPlayerManager().
     */
    public AbstractSpawnerManager getStorage() {
        return getPlayerManager();
    }

    public AbstractSpawnerManager getStorageManager() {
        return getPlayerManager();
    }

    public AbstractSpawnerManager getPlayerDataProvider() {
        return getPlayerManager();
    }

    public EconomyIntegration getEconomyIntegration() {
        return economyIntegration;
    }

    public void setEconomyIntegration(AbstractEconomy economyIntegration) {
        this.economyIntegration = economyIntegration;
    }

    public PlaceholderProcessor getPlaceholderParser() {
        return placeholderParser;
    }

    public NmsHandler getNmsHandler() {
        return nmsHandler;
    }

    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public MenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    public CommandPrompt getFormHandler() {
        return formHandler;
    }

    public @Nullable HologramIntegration getHologramManager() {
        return hologramManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public GroupSettings getGroupSettings() {
        return groupSettings;
    }

    public RoleProvider getChestProtectIntegration() {
        return chestProtectIntegration;
    }

    public RedisCore getCache() {
        // Both this and getServerIdentifier go to PluginCore's service on every call; nothing is
        // kept in this class.
        return PluginCore.getInstance().getService();
    }

    public String getServerIdentifier() {
        return getCache().getConfig().getServerName();
    }

    /**
     * @return the permission prefix of the plug-in, e.g. "uspawners"
     */
    public String getPermissionPrefix() {
        return permissionPrefix;
    }

    public String withKeyPrefix(String key) {
        // For example, with the prefix "uspawners", withKeyPrefix("admin") returns
        // "uspawners.admin".
        return permissionPrefix + "." + key;
    }

    @Override
    public String toString() {
        return permissionPrefix;
    }
}
