// Stand-in host (Bukkit server): starts the plug-in from plugin.yml and plays the server from lines of input.
package standin;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.SimpleFloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stand-in Bukkit server. {@link #main(String[])} reads plugin.yml from the class path, loads and enables the
 * plug-in, then takes one line at a time from standard input (see {@link #handle(String)}); after each line it runs
 * one server tick and waits for pending async tasks; at the end of the input it disables the plug-in.
 * The data folder is {@code plugins/<name>/} under the working directory, or {@code <standin.plugins>/<name>/}.
 */
public class StandInServer implements Server {

    public static final String PLUGINS_PROPERTY = "standin.plugins";
    private static final long ASYNC_WAIT_MILLIS = 5000;

    private static volatile PrintStream out = System.out;
    private static volatile StandInServer instance;

    private final Thread mainThread = Thread.currentThread();
    private final Logger logger = new StandInLogger(null);
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInCommandMap commandMap = new StandInCommandMap();
    private final StandInServicesManager servicesManager = new StandInServicesManager();
    private final StandInConsoleSender console = new StandInConsoleSender();
    private final StandInMessenger messenger = new StandInMessenger();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Set<UUID> played = new LinkedHashSet<>();
    private final Map<NamespacedKey, KeyedBossBar> bossBars = new LinkedHashMap<>();

    /**
     * Where all host output goes: console messages, player messages, log records.
     */
    @NotNull
    public static PrintStream out() {
        return out;
    }

    /**
     * The running stand-in server (the one {@link Bukkit#getServer()} returns).
     */
    public static StandInServer get() {
        return instance;
    }

    public static void main(String[] args) {
        // one line a log record for what logs through java.util.logging directly (e.g. slf4j)
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        // "install <name>" lines at the start install stand-ins of other plug-ins before the plug-in loads
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        List<String> installs = new ArrayList<>();
        try {
            in.mark(8192);
            for (String line = in.readLine(); line != null && line.trim().startsWith("install "); line = in.readLine()) {
                installs.add(line.trim().substring(8).trim());
                in.mark(8192);
            }
            in.reset();
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read the input", ex);
        }
        run(in, System.out, server -> installs.forEach(server::install));
        System.exit(0);
    }

    /**
     * Starts a fresh server writing on out, plays the lines of in, and stops it.
     */
    public static void run(@NotNull Reader in, @NotNull PrintStream out) {
        run(in, out, null);
    }

    /**
     * As {@link #run(Reader, PrintStream)}; setup runs after the server and its world exist and before the plug-in
     * is loaded (e.g. to install fake plug-ins with {@link StandInPluginManager#install(Plugin)}).
     */
    public static void run(@NotNull Reader in, @NotNull PrintStream out, @Nullable Consumer<StandInServer> setup) {
        StandInServer.out = out;
        StandInServer server = new StandInServer();
        instance = server;
        Bukkit.setServer(server);
        server.addWorld(new StandInWorld("world"));
        server.keepWorlds(false);
        try {
            if (setup != null) {
                setup.accept(server);
            }
            server.loadMainPlugin();
            server.settle();
            BufferedReader reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    server.handle(line);
                } catch (Throwable throwable) {
                    server.getLogger().log(Level.SEVERE, "Error while handling line: " + line, throwable);
                }
                server.settle();
            }
        } catch (IOException ex) {
            server.getLogger().log(Level.SEVERE, "Cannot read the input", ex);
        } finally {
            server.shutdown();
            out.flush();
        }
    }

    // ---- start and stop

    /**
     * The stand-ins of other plug-ins that an {@code install <name>} line at the start of the input installs.
     */
    private static final Map<String, Supplier<JavaPlugin>> INSTALLABLE = Map.of(
            "LuckPerms", StandInLuckPerms::new,
            "PlaceholderAPI", () -> new JavaPlugin() {
            },
            "floodgate", () -> new JavaPlugin() {
            },
            "UpgradeableHoppers", StandInUpgradeableHoppers::new,
            "Vault", StandInVault::new,
            "SkinsRestorer", () -> new JavaPlugin() {
            });

    /**
     * Installs the stand-in of the plug-in of that name, as an {@code install <name>} line does.
     */
    public void install(String name) {
        Supplier<JavaPlugin> plugin = INSTALLABLE.getOrDefault(name, StandInClaims.PLUGINS.get(name));
        if (plugin == null) {
            out.println("No stand-in of the plug-in " + name);
        } else {
            pluginManager.install(name, plugin.get());
        }
    }

    private void loadMainPlugin() {
        PluginDescriptionFile description;
        ClassLoader loader = StandInServer.class.getClassLoader();
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IllegalStateException("No plugin.yml on the class path");
            }
            description = new PluginDescriptionFile(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException | InvalidDescriptionException ex) {
            throw new IllegalStateException("Cannot read plugin.yml", ex);
        }

        JavaPlugin plugin;
        try {
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create the main class " + description.getMain(), ex);
        }
        plugin.init(description, new File(pluginsFolder(), description.getName()));
        registerCommands(plugin);
        pluginManager.add(plugin);

        plugin.getLogger().info("Loading " + description.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error occurred while loading " + description.getFullName() + " (Is it up to date?)", ex);
        }
        enable(plugin);
    }

    /**
     * The folder that holds the data folders of the plug-ins: system property standin.plugins, else "plugins".
     */
    @NotNull
    static File pluginsFolder() {
        return new File(System.getProperty(PLUGINS_PROPERTY, "plugins"));
    }

    private void registerCommands(JavaPlugin plugin) {
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> data = entry.getValue();
            Object aliases = data.get("aliases");
            if (aliases instanceof List) {
                List<String> names = new ArrayList<>();
                ((List<?>) aliases).forEach(alias -> names.add(alias.toString()));
                command.setAliases(names);
            } else if (aliases != null) {
                command.setAliases(Collections.singletonList(aliases.toString()));
            }
            if (data.get("usage") != null) {
                command.setUsage(data.get("usage").toString());
            }
            if (data.get("permission") != null) {
                command.setPermission(data.get("permission").toString());
            }
            commandMap.register(plugin.getName(), command);
        }
    }

    void enable(JavaPlugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            plugin.setEnabled(true);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }

    private void shutdown() {
        List<Plugin> list = new ArrayList<>(List.of(pluginManager.getPlugins()));
        Collections.reverse(list);
        for (Plugin plugin : list) {
            if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
                plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
                try {
                    ((JavaPlugin) plugin).setEnabled(false);
                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
                }
            }
            scheduler.cancelTasks(plugin);
            servicesManager.unregisterAll(plugin);
            pluginManager.unregisterAll(plugin);
        }
        scheduler.awaitAsync(ASYNC_WAIT_MILLIS);
        scheduler.shutdown();
        keepWorlds(true);
    }

    /**
     * Run in a working directory (no standin.plugins property), the server keeps each world's blocks in
     * {@code <world>/blocks.dat} there over a restart: read at the start, written at the stop.
     */
    private void keepWorlds(boolean save) {
        if (System.getProperty(PLUGINS_PROPERTY) != null) {
            return;
        }
        for (World world : worlds.values()) {
            File file = new File(world.getName(), "blocks.dat");
            try {
                if (save) {
                    ((StandInWorld) world).save(file);
                } else if (file.isFile()) {
                    ((StandInWorld) world).load(file);
                }
            } catch (IOException | ClassNotFoundException | RuntimeException ex) {
                logger.log(Level.SEVERE, "Cannot " + (save ? "write " : "read ") + file, ex);
            }
        }
    }

    /**
     * What runs between two lines: pending async work ends, one server tick, pending async work ends.
     */
    private void settle() {
        scheduler.awaitAsync(ASYNC_WAIT_MILLIS);
        scheduler.tick();
        for (World world : worlds.values()) {
            ((StandInWorld) world).tick();
        }
        scheduler.awaitAsync(ASYNC_WAIT_MILLIS);
    }

    // ---- the lines

    /**
     * Handles one line of input: {@code join|quit|op <player>}, {@code perm <player> <permission>},
     * {@code tick [n]}, {@code <player>: /<command line>}, the lines of {@link Actions}, and else a console command.
     */
    public void handle(@NotNull String line) {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join":
                if (words.length != 2 && !(words.length == 3 && words[2].equals("bedrock"))) {
                    out.println("Usage: join <player> [bedrock]");
                } else {
                    if (words.length == 3) {
                        // a Bedrock player who joins through Floodgate
                        ((SimpleFloodgateApi) FloodgateApi.getInstance()).addPlayer(new StandInBedrockPlayer(offlineUuid(words[1]), knownPlayer(words[1])));
                    }
                    join(words[1]);
                }
                return;
            case "quit":
                if (words.length != 2) {
                    out.println("Usage: quit <player>");
                } else {
                    quit(words[1]);
                }
                return;
            case "op":
                if (words.length != 2) {
                    out.println("Usage: op <player>");
                } else {
                    knownPlayer(words[1]).setOp(true);
                    out.println("Made " + words[1] + " a server operator");
                }
                return;
            case "perm":
                if (words.length != 3) {
                    out.println("Usage: perm <player> <permission>");
                } else {
                    knownPlayer(words[1]).addPermission(words[2]);
                }
                return;
            case "tick":
                if (words.length > 2 || (words.length == 2 && !words[1].matches("\\d+"))) {
                    out.println("Usage: tick [n]");
                    return;
                }
                int ticks = words.length == 2 ? Integer.parseInt(words[1]) : 1;
                for (int i = 1; i < ticks; i++) {
                    settle();
                }
                return;
            case "wait":
                if (words.length != 2 || !words[1].matches("\\d+")) {
                    out.println("Usage: wait <milliseconds>");
                    return;
                }
                try {
                    Thread.sleep(Long.parseLong(words[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            default:
                break;
        }

        int colon = line.indexOf(": ");
        boolean playerLine = colon > 0 && !line.substring(0, colon).contains(" ");
        if (playerLine && line.substring(colon + 2).trim().startsWith("/")) {
            String name = line.substring(0, colon);
            Player player = getPlayerExact(name);
            if (player == null) {
                out.println("No online player " + name);
            } else {
                dispatchCommand(player, line.substring(colon + 2).trim().substring(1));
            }
            return;
        }
        if (Actions.handle(line)) {
            return;
        }
        if (playerLine) {
            out.println("Unknown action: " + line);
            return;
        }
        dispatchCommand(console, line);
    }

    private void join(String name) {
        StandInPlayer player = knownPlayer(name);
        if (online.containsKey(player.getUniqueId())) {
            out.println(name + " is already online");
            return;
        }
        synchronized (players) {
            online.put(player.getUniqueId(), player);
            played.add(player.getUniqueId());
        }
        player.markJoined();
        out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
    }

    private void quit(String name) {
        StandInPlayer player = online.get(offlineUuid(name));
        if (player == null) {
            out.println("No online player " + name);
            return;
        }
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player, ChatColor.YELLOW + name + " left the game"));
        synchronized (players) {
            online.remove(player.getUniqueId());
        }
        ((SimpleFloodgateApi) FloodgateApi.getInstance()).removePlayer(player.getUniqueId());
        out.println(name + " left the game");
    }

    /**
     * The player of that name (the same object for every join), created in world "world" on first use.
     */
    @NotNull
    public StandInPlayer knownPlayer(@NotNull String name) {
        UUID uuid = offlineUuid(name);
        synchronized (players) {
            return players.computeIfAbsent(uuid, id -> new StandInPlayer(name, id, worlds.get("world")));
        }
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds a world (the server creates "world" at start).
     */
    public void addWorld(@NotNull World world) {
        synchronized (worlds) {
            worlds.put(world.getName(), world);
        }
    }

    // ---- Server

    @NotNull
    @Override
    public String getName() {
        return "StandIn";
    }

    @NotNull
    @Override
    public String getVersion() {
        return "StandIn (MC: 1.20.4)";
    }

    @NotNull
    @Override
    public String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    @NotNull
    @Override
    public String getMinecraftVersion() {
        return "1.20.4";
    }

    /**
     * This returns a snapshot taken at the call, unlike CraftBukkit, which returns a live view
     * that follows later joins and quits.
     */
    @NotNull
    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return Collections.unmodifiableList(new ArrayList<>(online.values()));
        }
    }

    @Nullable
    @Override
    public Player getPlayer(@NotNull UUID id) {
        synchronized (players) {
            return online.get(id);
        }
    }

    @Nullable
    @Override
    public Player getPlayerExact(@NotNull String name) {
        synchronized (players) {
            for (StandInPlayer player : online.values()) {
                if (player.getName().equalsIgnoreCase(name)) {
                    return player;
                }
            }
        }
        return null;
    }

    @NotNull
    @Override
    public OfflinePlayer getOfflinePlayer(@NotNull UUID id) {
        synchronized (players) {
            StandInPlayer player = players.get(id);
            return player != null ? player : new StandInPlayer(null, id, worlds.get("world"));
        }
    }

    /**
     * This lists only players who joined during this run, whereas Bukkit also lists players known
     * from saved player data.
     */
    @NotNull
    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        synchronized (players) {
            return played.stream().map(players::get).toArray(OfflinePlayer[]::new);
        }
    }

    @NotNull
    @Override
    public List<World> getWorlds() {
        synchronized (worlds) {
            return new ArrayList<>(worlds.values());
        }
    }

    @Nullable
    @Override
    public World getWorld(@NotNull String name) {
        synchronized (worlds) {
            return worlds.get(name);
        }
    }

    @NotNull
    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @NotNull
    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @NotNull
    @Override
    public StandInServicesManager getServicesManager() {
        return servicesManager;
    }

    @NotNull
    public StandInCommandMap getCommandMap() {
        return commandMap;
    }

    @NotNull
    @Override
    public StandInMessenger getMessenger() {
        return messenger;
    }

    @NotNull
    @Override
    public Logger getLogger() {
        return logger;
    }

    @NotNull
    @Override
    public StandInConsoleSender getConsoleSender() {
        return console;
    }

    @Nullable
    @Override
    public PluginCommand getPluginCommand(@NotNull String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /**
     * Runs the command line as the sender; an unknown command answers "Unknown command...", an exception answers
     * "An internal error occurred..." and is logged.
     */
    @Override
    public boolean dispatchCommand(@NotNull CommandSender sender, @NotNull String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) {
                return true;
            }
        } catch (Throwable ex) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", ex);
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @NotNull
    @Override
    public Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull String title) {
        return new StandInInventory(owner, size, title);
    }

    /**
     * The flags are ignored here, unlike Bukkit, whose new boss bar starts with the given flags
     * set.
     */
    @NotNull
    @Override
    public KeyedBossBar createBossBar(@NotNull NamespacedKey key, @Nullable String title, @NotNull BarColor color, @NotNull BarStyle style, @NotNull BarFlag... flags) {
        KeyedBossBar bar = new StandInBossBar(key, title == null ? "" : title, color, style);
        synchronized (bossBars) {
            bossBars.put(key, bar);
        }
        return bar;
    }

    /** The boss bars, for the `show` line. */
    public List<KeyedBossBar> bossBars() {
        synchronized (bossBars) {
            return new ArrayList<>(bossBars.values());
        }
    }

    @Nullable
    @Override
    public KeyedBossBar getBossBar(@NotNull NamespacedKey key) {
        synchronized (bossBars) {
            return bossBars.get(key);
        }
    }

    @Override
    public boolean removeBossBar(@NotNull NamespacedKey key) {
        KeyedBossBar bar;
        synchronized (bossBars) {
            bar = bossBars.remove(key);
        }
        if (bar != null) {
            bar.removeAll();
        }
        return bar != null;
    }

    @NotNull
    @Override
    public PlayerProfile createPlayerProfile(@Nullable UUID uniqueId, @Nullable String name) {
        return new StandInPlayerProfile(uniqueId, name);
    }

    /**
     * This and the next two scheduler getters always throw here, unlike Paper, which returns
     * working schedulers on a non-Folia server too.
     */
    @NotNull
    @Override
    public RegionScheduler getRegionScheduler() {
        throw new UnsupportedOperationException("Folia only");
    }

    @NotNull
    @Override
    public AsyncScheduler getAsyncScheduler() {
        throw new UnsupportedOperationException("Folia only");
    }

    @NotNull
    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        throw new UnsupportedOperationException("Folia only");
    }
}
