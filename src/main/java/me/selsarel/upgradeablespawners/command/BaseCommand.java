package me.selsarel.upgradeablespawners.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.command.main.HelpCommand;
import me.selsarel.upgradeablespawners.command.main.MenuCommand;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.core.menu.entry.EntryPoint;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.language.MessageLanguage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A root command (e.g. /uspawners): the executor of its plugin.yml command, which dispatches to its sub commands.
 */
public abstract class BaseCommand implements CommandContainer, CommandExecutor, TabCompleter {
    // label (and plugin.yml aliases) -> command
    private static final Map<String, BaseCommand> commands = new HashMap<>();
    /**
     * Weak keys let an entry go once its sender is no longer referenced elsewhere. The map is
     * synchronized so it can be reached from more than one thread.
     */
    private static final Map<CommandSender, CachedCompletions> completions = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Cached completions are reused for at most one second.
     */
    private static final long COMPLETIONS_MAX_AGE_MILLIS = 1000L;

    protected final JavaPlugin plugin;
    @NotNull
    private final String label;
    @Nullable
    private final String permission;
    @NotNull
    private final String name;
    private final Map<String, SubCommand> subCommands;
    // entry points of /<label> menu <name>
    private final Map<String, EntryPoint> handlers = new HashMap<>();
    @Nullable
    private MenuCommand menu;

    /**
     * Creates the root command, registers it as the executor of its plugin.yml command and registers its sub commands.
     *
     * @param label      the command as typed (the plugin.yml command)
     * @param permission the permission the sub commands' permissions are formed from (permission.subcommand), or null
     * @param name       the name of the command
     * @param aliases    further plugin.yml commands that run this command. Each gets its own {@link #createAliasCommand(String)}.
     */
    public BaseCommand(@NotNull JavaPlugin plugin, @NotNull String label, @Nullable String permission, @NotNull String name, @Nullable Collection<String> aliases) {
        // registerCommands runs inside this constructor, before a subclass's own field
        // initializers have run, so it may only use state set by the other constructor.
        this(plugin, label, permission, name, aliases, new HashMap<>(), null);

        registerCommands();

        if (aliases != null) {
            for (String alias : aliases) {
                createAliasCommand(alias);
            }
        }
    }

    /**
     * Creates a root command that shares the given sub commands, e.g. the command of an alias.
     */
    public BaseCommand(@NotNull JavaPlugin plugin, @NotNull String label, @Nullable String permission, @NotNull String name, @Nullable Collection<String> aliases, @NotNull Map<String, SubCommand> subCommands, @Nullable MenuCommand menu) {
        this.plugin = plugin;
        this.label = label;
        this.permission = permission == null ? null : StringUtil.normalize(permission);
        this.name = name;
        this.subCommands = subCommands;
        this.menu = menu;

        PluginCommand command = plugin.getCommand(label);

        if (command == null) {
            UpgradeableSpawnersCore.warn("The command " + label + " is missing in plugin.yml.");
        } else if (command.getName().equalsIgnoreCase(label)) {
            command.setExecutor(this);
            command.setTabCompleter(this);

            for (String alias : command.getAliases()) {
                commands.putIfAbsent(StringUtil.normalize(alias), this);
            }
        }

        commands.put(StringUtil.normalize(label), this);
    }

    /**
     * @param label the command label, with or without "plugin:" in front
     * @return the root command of that label or alias
     */
    @Nullable
    public static BaseCommand findCommand(@NotNull String label) {
        // Only the part after the first colon is looked up, so "someplugin:uspawners" finds
        // "uspawners".
        int index = label.indexOf(':');
        return commands.get(StringUtil.normalize(index == -1 ? label : label.substring(index + 1)));
    }

    /**
     * Runs a sub command.
     *
     * @param args            args[0] is the name the sub command was called with, the rest are its arguments
     * @param checkPermission whether the sender must have the sub command's permission
     * @return whether the sub command succeeded
     */
    public static boolean executeSubCommand(@NotNull CommandSender sender, @NotNull String[] args, @NotNull SubCommand subCommand, boolean checkPermission) {
        // A disabled sub command returns false without sending any message.
        if (!subCommand.isEnabled()) {
            return false;
        }

        String permission = subCommand.getPermission();

        if (checkPermission && permission != null && !sender.hasPermission(permission)) {
            MessageLanguage.getForSender(sender).send(sender, "general.no-permission", new String[]{"{permission}"}, new String[]{permission});
            return false;
        }

        // Math.min keeps an empty args array valid and yields no arguments. For example, ["menu",
        // "player_spawners"] becomes ["player_spawners"].
        String[] arguments = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);

        // Sub commands that have children dispatch further without the required-argument check.
        if (subCommand.hasSubCommands()) {
            return subCommand.dispatch(sender, arguments);
        }

        if (arguments.length < subCommand.getRequiredArgCount()) {
            subCommand.sendHelp(sender);
            return false;
        }

        return subCommand.execute(sender, arguments);
    }

    /**
     * @return the completions cached for the sender and these arguments, or null
     */
    @Nullable
    public static List<String> getCompletions(@NotNull CommandSender sender, @NotNull String[] args) {
        CachedCompletions cached = completions.get(sender);

        // The cache is hit only for the same sender, equal arguments and an age of at most 1000
        // ms.
        if (cached == null || !Arrays.equals(cached.args, args) || System.currentTimeMillis() - cached.time > COMPLETIONS_MAX_AGE_MILLIS) {
            return null;
        }

        return cached.completions;
    }

    public static void setCompletions(@NotNull CommandSender sender, @NotNull String[] args, @Nullable List<String> list) {
        // The arguments are cloned so later changes to the caller's array cannot alter the cache
        // key.
        completions.put(sender, new CachedCompletions(args.clone(), list));
    }

    /**
     * Creates the root command of an alias. It shares the sub commands of this command.
     */
    public abstract BaseCommand createAliasCommand(String alias);

    /**
     * Registers the sub commands, called by the constructor.
     */
    public abstract void registerCommands();

    /**
     * Adds and initializes sub commands (and their sub commands), and renews the help command.
     */
    public final void registerSubCommands(@NotNull SubCommand... commands) {
        for (SubCommand subCommand : commands) {
            subCommand.setParent(this);
            // A sub command with an existing name replaces the earlier one. Its parent is set
            // before initialize runs.
            subCommands.put(subCommand.getName(), subCommand);
            initialize(subCommand);

            // If several menu commands are registered, the last one wins.
            if (subCommand instanceof MenuCommand) {
                menu = (MenuCommand) subCommand;
            }
        }

        // The help is rebuilt after each call, so it lists every sub command registered so far.
        registerHelp();
    }

    private static void initialize(@NotNull SubCommand subCommand) {
        subCommand.initialize();

        // Iterating over a copy lets initialize add sub commands without breaking the loop.
        for (SubCommand child : new ArrayList<>(subCommand.getSubCommandList())) {
            initialize(child);
        }
    }

    @NotNull
    public final Map<String, SubCommand> getSubCommands() {
        return subCommands;
    }

    @Nullable
    public final MenuCommand getMenu() {
        return menu;
    }

    /**
     * @return the names of the menu entry points
     */
    @NotNull
    public final Collection<String> getHandlerNames() {
        return handlers.keySet();
    }

    @Nullable
    public final EntryPoint getHandler(@NotNull String name) {
        return handlers.get(StringUtil.normalize(name));
    }

    /**
     * Registers an entry point of /&lt;label&gt; menu &lt;name&gt;, before the menu command is created.
     */
    public final void registerHandler(@NotNull String name, @NotNull EntryPoint handler) {
        handlers.put(StringUtil.normalize(name), handler);
    }

    @NotNull
    public final List<String> tabCompleteArgs(@NotNull CommandSender sender, @NotNull String[] args) {
        List<String> list = getCompletions(sender, args);

        if (list == null) {
            list = complete(sender, args);

            if (list == null) {
                list = new ArrayList<>();
            }

            // A missing result is cached as an empty list, so it is not computed again within a
            // second.
            setCompletions(sender, args, list);
        }

        return list;
    }

    @Nullable
    private List<String> complete(@NotNull CommandSender sender, @NotNull String[] args) {
        if (args.length <= 1) {
            // The first argument completes only the names of sub commands the sender can access.
            return SubCommand.completePrefix(args.length == 0 ? "" : args[0], SubCommand.filterAccessible(sender, subCommands.values()).map(SubCommand::getName).collect(Collectors.toList()));
        }

        SubCommand subCommand = getSubCommandByName(args[0]);

        // Unknown or forbidden sub commands get no completions.
        if (subCommand == null || (subCommand.getPermission() != null && !sender.hasPermission(subCommand.getPermission()))) {
            return null;
        }

        return subCommand.tabComplete(null, sender instanceof Player ? (Player) sender : null, Arrays.copyOfRange(args, 1, args.length));
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // No arguments, or an unknown first argument, shows the help instead.
        SubCommand subCommand = args.length == 0 ? null : getSubCommandByName(args[0]);

        if (subCommand == null) {
            SubCommand help = getSubCommandByName("help");

            if (help != null) {
                help.execute(sender, new String[0]);
            }
        } else {
            executeSubCommand(sender, args, subCommand, true);
        }

        // messages are sent by the sub commands; the plugin.yml usage is not shown
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        return tabCompleteArgs(sender, args);
    }

    @Override
    @Nullable
    public Argument getChild(int index) {
        return null;
    }

    /**
     * @return "main": the help message of a sub command of the root is the sub command's name
     */
    @Override
    @NotNull
    public String getMessageKey() {
        return "main";
    }

    @Override
    @NotNull
    public String getPrefix() {
        return "";
    }

    @Override
    @NotNull
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public CommandContainer getParent() {
        return null;
    }

    @Override
    @NotNull
    public String getCommandName(@Nullable CommandSender sender) {
        return label;
    }

    @Override
    public String getUsage() {
        return label;
    }

    @Override
    @NotNull
    public String getDescriptionText(@Nullable CommandSender sender) {
        return label;
    }

    @Override
    @Nullable
    public String getPermission() {
        return permission;
    }

    @Override
    @Nullable
    public SubCommand getSubCommandByName(@NotNull String name) {
        return subCommands.get(StringUtil.normalize(name));
    }

    @Override
    @NotNull
    public Collection<SubCommand> getSubCommandList() {
        return subCommands.values();
    }

    @Override
    public boolean isInheritingPermission() {
        return false;
    }

    @Override
    @NotNull
    public String getHelpLabel(@Nullable CommandSender sender) {
        return "/" + label;
    }

    @Override
    public void registerHelp() {
        // The old help is left out, so the new help does not list itself; it then replaces the old
        // help under its name.
        List<SubCommand> listed = subCommands.values().stream().filter(subCommand -> !subCommand.getName().equals("help")).collect(Collectors.toList());
        HelpCommand help = new HelpCommand(this, listed);
        help.setParent(this);
        subCommands.put(help.getName(), help);
        help.initialize();
    }

    private static final class CachedCompletions {
        private final String[] args;
        private final long time = System.currentTimeMillis();
        @Nullable
        private final List<String> completions;

        private CachedCompletions(String[] args, @Nullable List<String> completions) {
            this.args = args;
            this.completions = completions;
        }
    }
}
