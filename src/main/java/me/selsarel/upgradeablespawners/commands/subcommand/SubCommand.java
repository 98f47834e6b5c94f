/*
 * Builds and runs a command tree. Each SubCommand node holds typed argument slots and/or named
 * children, and walks up its parent chain to a BaseCommand for permissions, message keys and
 * display text. The tree is built with addArguments, addSubCommands and setParent, and then
 * initialize is called on parents before children. initialize resolves the handler and the
 * permission, adds a SUB_COMMAND slot and a help child when children exist, and after it
 * addSubCommands, setParent and setInheritPermission throw. At run time dispatch strips an
 * optional inserted argument, routes to a child or runs execute, and falls back to help;
 * tabComplete follows the same descent.
 */
package me.selsarel.upgradeablespawners.commands.subcommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.selsarel.upgradeablespawners.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.command.BaseCommand;
import me.selsarel.upgradeablespawners.command.CommandContainer;
import me.selsarel.upgradeablespawners.command.main.HelpCommand;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.ArgumentType;
import me.selsarel.upgradeablespawners.core.integrations.vanish.VanishRegistry;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;
import me.selsarel.upgradeablespawners.chat.message.FormattedMessage;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SubCommand implements CommandContainer {
    /**
     * Ordered argument slots. Once the list is non-empty, addArguments refuses to mix a
     * SUB_COMMAND slot with ordinary arguments.
     */
    protected final List<Argument> arguments = new ArrayList<>();
    @NotNull
    private final String name;
    private final boolean hidden;
    /**
     * Children keyed by their normalized name; adding a child whose name normalizes the same
     * replaces the earlier one.
     */
    private final Map<String, SubCommand> subCommands = new HashMap<>();
    protected boolean initialized = false;
    @Nullable
    private String permission;
    /**
     * Holds this node itself until setParent links it into a tree.
     */
    @NotNull
    private CommandContainer parent;
    private boolean enabled = true;
    private boolean sealed = false;
    /**
     * When set, initialize copies the parent's permission unchanged instead of deriving a child
     * permission from it.
     */
    private boolean inheritPermission = false;
    /**
     * Set by initialize to the nearest BaseCommand ancestor; it stays null before that, and
     * getCommandHandler then throws.
     */
    private BaseCommand commandHandler;

    public SubCommand(@NotNull String name, boolean hidden) {
        this(name, null, hidden);
    }

    public SubCommand(@NotNull String name, @Nullable String permission, boolean hidden) {
        // Names are normalized here and lookups in getSubCommandByName normalize too, so both
        // sides of a lookup match the same way.
        this.name = StringUtil.normalize(name);
        this.permission = permission == null ? null : StringUtil.normalize(permission);
        this.hidden = hidden;
        this.parent = this; // parent defaults to itself until setParent is called
    }

    /**
     * Returns the entries whose normalized form starts with the normalized prefix, or null when
     * the prefix is null or nothing matches. Scanning stops at the first null entry, so later
     * entries are ignored. Matches are sorted in natural String order, so upgrade and update come
     * back as [update, upgrade].
     */
    @Nullable
    public static List<String> completePrefix(@Nullable String prefix, @NotNull List<String> list) {
        if (prefix == null) {
            return null;
        }

        final String lowerPrefix = StringUtil.normalize(prefix);
        List<String> out = new ArrayList<>();
        boolean found = false;

        for (String str : list) {
            if (str == null) {
                break;
            }

            if (StringUtil.normalize(str).startsWith(lowerPrefix)) {
                out.add(str);
                found = true;
            }
        }

        if (!found) {
            return null;
        } else {
            out.sort(String::compareTo);
            return out;
        }
    }

    /**
     * Array version of completePrefix with the same null-on-no-match result and sorting; it does
     * not stop at null elements.
     */
    public static List<String> completePrefixArray(@Nullable String arg, @NotNull String[] array) {
        if (arg == null) {
            return null;
        }

        String lower = StringUtil.normalize(arg);
        List<String> out = new ArrayList<>();
        boolean found = false;

        for (String s : array) {
            if (StringUtil.normalize(s).startsWith(lower)) {
                out.add(s);
                found = true;
            }
        }

        if (!found) {
            return null;
        } else {
            out.sort(String::compareTo);
            return out;
        }
    }

    public static boolean hasArgAt(@NotNull String[] args, int start, @NotNull String arg) {
        // Exact, case-sensitive comparison; false when args has no element at index start.
        return args.length > start && args[start].equals(arg);
    }

    /**
     * Checks the indices from start to end inclusive, with end clamped to the last index; for args
     * of length 3, start 1 and end 5, it checks indices 1 and 2. When start equals args.length,
     * the clamped end falls below start and nothing is checked.
     */
    public static boolean hasArgInRange(@NotNull String[] args, int start, int end, @NotNull String arg) {
        if (args.length >= start) {
            end = Math.min(end, args.length - 1);

            for (int i = start; i <= end; ++i) {
                if (args[i].equals(arg)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends the refusal message itself, so callers only need to return when this gives false.
     */
    public static boolean checkPlayer(@NotNull CommandSender sender) {
        if (!(sender instanceof Player)) {
            MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "This command can't be executed from console.");
            return false;
        }

        return true;
    }

    /**
     * A player gets only the players the vanish registry lets them see; console and other senders
     * get the provider's full collection.
     */
    public static Collection<? extends AbstractPlayerData> getVisiblePlayers(@Nullable CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            return UpgradeableSpawnersCore.getInstance().getPlayerDataProvider().getPlayers().stream().filter(data -> VanishRegistry.canSee(player, data.getPlayer())).collect(Collectors.toList());
        } else {
            return UpgradeableSpawnersCore.getInstance().getPlayerDataProvider().getPlayers();
        }
    }

    /**
     * Returns null for a null sender. Otherwise, unlike completePrefix, it returns an empty list
     * when nothing matches and does not sort the names.
     */
    public static List<String> completePlayerNames(@NotNull String incomplete, @Nullable CommandSender sender) {
        if (sender == null) {
            return null;
        }

        @NotNull String input = StringUtil.normalize(incomplete);

        return getVisiblePlayers(sender).stream().map(o -> o.getPlayer().getName()).filter(name -> StringUtil.normalize(name).startsWith(input)).collect(Collectors.toList());
    }

    /**
     * Disabled subcommands are always dropped. A null sender skips the permission test, and a
     * subcommand with no permission is open to every sender.
     */
    public static Stream<SubCommand> filterAccessible(@Nullable CommandSender sender, @NotNull Collection<SubCommand> subCommands) {
        return subCommands.stream().filter(subCommand -> {
            if (!subCommand.enabled) {
                return false;
            }

            if (sender == null) {
                return true;
            }

            String permission = subCommand.getPermission();
            return permission == null || sender.hasPermission(permission);
        });
    }

    /**
     * An existing list that starts with SUB_COMMAND takes nothing more, and a non-empty list takes
     * no SUB_COMMAND; an empty list accepts any mix. Returns this for chaining.
     */
    public final SubCommand addArguments(@NotNull Argument... arguments) {
        if (!this.arguments.isEmpty()) {
            if (this.arguments.get(0).getType() == ArgumentType.SUB_COMMAND) {
                throw new IllegalStateException("Can't add argument to subcommand, which has SUB_COMMAND as an argument.");
            }

            for (Argument argument : arguments) {
                if (argument.getType() == ArgumentType.SUB_COMMAND) {
                    throw new IllegalArgumentException("Can't add SUB_COMMAND argument to sub command which already has other arguments.");
                }
            }
        }

        this.arguments.addAll(Arrays.asList(arguments));
        return this;
    }

    /**
     * Must run on the server main thread and before initialize. Each child is stored under its
     * normalized name and reparented here; if this node inherits its permission, setParent passes
     * that inheritance on to the child.
     */
    public final SubCommand addSubCommands(@NotNull SubCommand... subCommands) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be main thread.");
        }

        checkNotInitialized();

        for (SubCommand subCommand : subCommands) {
            this.subCommands.put(subCommand.name, subCommand);
            subCommand.setParent(this);
        }

        return this;
    }

    /**
     * Joins argument display names with spaces. With shorten set, once the text reaches 20
     * characters and more arguments follow, it appends " ..." and stops. For example,
     * <spawner-type>, <amount> and <player> give "<spawner-type> <amount>" at 23 characters, which
     * then becomes "<spawner-type> <amount> ...".
     */
    @NotNull
    public final String getArgumentsUsage(@Nullable CommandSender sender, boolean shorten) {
        StringBuilder builder = new StringBuilder();
        Iterator<Argument> iterator = arguments.iterator();

        while (iterator.hasNext()) {
            Argument argument = iterator.next();
            builder.append(argument.getDisplayName(sender));
            if (iterator.hasNext()) {
                if (shorten && builder.length() >= 20) {
                    builder.append(" ...");
                    break;
                }

                builder.append(" ");
            } else {
                break;
            }
        }

        return builder.toString();
    }

    public final int compareName(@NotNull SubCommand subCommand) {
        return this.name.compareTo(subCommand.name);
    }

    @Override
    @Nullable
    public final Argument getChild(int index) {
        // Returns null for negative indices or indices past the last slot, rather than throwing.
        return index >= 0 && arguments.size() > index ? arguments.get(index) : null;
    }

    @NotNull
    public final List<Argument> getArguments() {
        return arguments;
    }

    @NotNull
    public final BaseCommand getCommandHandler() {
        return Objects.requireNonNull(commandHandler, "sub command not yet initialized?");
    }

    @NotNull
    public final MessageProvider getHelpMessage(@Nullable CommandSender sender) {
        // Looks the message up in the sender's language under getMessageKey, and throws with the
        // key in the message if it is missing.
        return Objects.requireNonNull(MessageLanguage.getForSender(sender).findMessage(getMessageKey()), "help message is null for sub command: " + getMessageKey());
    }

    @Override
    @NotNull
    public String getMessageKey() {
        String parentKey = parent.getMessageKey();
        return parentKey.substring(0, parentKey.lastIndexOf(".") + 1) + name + (subCommands.isEmpty() ? "" : ".main");
    }

    /**
     * Counts the leading required arguments and stops at the first optional one; required,
     * optional, required yields 1. The final expression reduces to that count.
     */
    public final int getRequiredArgCount() {
        if (arguments.isEmpty()) {
            return 0;
        } else {
            int amount;
            for (amount = 0; amount < arguments.size() && Objects.requireNonNull(getChild(amount)).isRequired(); ++amount) {
            }

            return arguments.size() - (arguments.size() - amount);
        }
    }

    @Override
    @NotNull
    public String getPrefix() {
        // Message path prefix: a parent prefix of spawner. with the name give yields
        // spawner.give., and sendPathMessage and confirm build their keys on it.
        return parent.getPrefix() + getName() + ".";
    }

    @Override
    @NotNull
    public final String getName() {
        return name;
    }

    @Override
    @NotNull
    public final CommandContainer getParent() {
        return parent;
    }

    /**
     * Throws after initialize or when given itself. Inheritance flows downward: a parent that
     * inherits makes this node inherit too, and setInheritPermission then throws if this node has
     * its own permission.
     */
    public final void setParent(@NotNull CommandContainer parent) {
        if (this.initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        }

        if (parent.equals(this)) {
            throw new IllegalArgumentException("Can't set parent to self");
        }

        this.parent = parent;

        if (parent.isInheritingPermission()) {
            this.setInheritPermission(true);
        }
    }

    @Override
    @NotNull
    public final String getCommandName(@Nullable CommandSender sender) {
        // For an insertion node, the display name of its single argument follows the name, since
        // users type that value before the child name.
        return parent.getCommandName(sender) + " " + name + (isInsertion() ? " " + Objects.requireNonNull(arguments.get(0), "is insertion, but argument missing").getDisplayName(sender) : "");
    }

    @Override
    public final String getUsage() {
        // Gives the parent's command name for a null sender, without this node's own name.
        return parent.getCommandName(null);
    }

    @Override
    @NotNull
    public final String getDescriptionText(@Nullable CommandSender sender) {
        return parent.getDescriptionText(sender) + " " + name;
    }

    @Override
    @Nullable
    public final String getPermission() {
        return permission;
    }

    @Override
    @Nullable
    public final SubCommand getSubCommandByName(@NotNull String name) {
        // Normalizes the lookup key the same way the names were normalized when stored.
        return subCommands.get(StringUtil.normalize(name));
    }

    @Override
    @NotNull
    public final Collection<SubCommand> getSubCommandList() {
        // Returns the live values view of the child map, so later additions show through; its
        // order is not fixed.
        return subCommands.values();
    }

    @Nullable
    public final List<String> tabComplete(@Nullable SubCommand caller, @Nullable Player player, @NotNull String[] args) {
        // An empty argument array, or a player lacking this node's permission, gets no
        // suggestions.
        if (args.length == 0) {
            return null;
        } else {
            String permission = this.getPermission();
            if (permission != null && player != null && !player.hasPermission(permission)) {
                return null;
            } else {
                // On an insertion node the first word belongs to the inserted argument. If it is
                // the only word, that argument completes it; otherwise it is dropped before child
                // routing.
                if (hasInsertedArgument(args)) {
                    if (args.length == 1) {
                        return Objects.requireNonNull(arguments.get(0), "inserted argument is null").tabComplete(this, player, args, 0, args[0]);
                    } else {
                        args = Arrays.copyOfRange(args, 1, args.length);
                    }
                }

                String name = args[0];
                // Children are routed only when this call comes from a parent's tabComplete or
                // when this node hangs directly off a container that is not a SubCommand. A nested
                // node called with a null caller goes to argument completion instead.
                if ((caller != null || !(parent instanceof SubCommand)) && !subCommands.isEmpty()) {
                    SubCommand invoked = this.getSubCommandByName(name);
                    if (invoked != null) {
                        int offset = 1;
                        return invoked.tabComplete(this, player, Arrays.copyOfRange(args, offset, args.length));
                    } else {
                        // An unknown first word is completed against the names of accessible
                        // children, but only while it is the last word typed.
                        return args.length == 1 ? completePrefix(name, filterAccessible(player, subCommands.values()).map(SubCommand::getName).collect(Collectors.toList())) : null;
                    }
                } else if (arguments.size() < 2) {
                    if (args.length != 1) {
                        return null;
                    }

                    Argument argument = getChild(0);
                    return argument == null ? null : argument.tabComplete(this, player, args, 0, args[0]);
                } else {
                    // Completes the word being typed with the argument at the same position. For
                    // args [a, b, ""], slot 2 completes ""; past the last slot, getChild gives
                    // null and so does the result.
                    int index = args.length - 1;
                    Argument argument = getChild(index);
                    return argument == null ? null : argument.tabComplete(this, player, args, index, args[index]);
                }
            }
        }
    }

    public final boolean dispatch(@NotNull CommandSender sender, @NotNull String[] args) {
        // An inserted argument is stored for this sender and removed here, before routing looks at
        // args[0].
        args = this.skipSubCommandName(sender, args);

        // With children and at least one word, the first word must name a child; otherwise the
        // help child runs with no arguments and false is returned. With no words, execution falls
        // to this node's own execute.
        if (args.length != 0 && !subCommands.isEmpty()) {
            @Nullable SubCommand cmd = this.getSubCommandByName(args[0]);
            if (cmd == null) {
                Objects.requireNonNull(getSubCommandByName("help"), "help cmd can't be null").execute(sender, new String[0]);
                return false;
            }

            return BaseCommand.executeSubCommand(sender, args, cmd, true);
        } else if (!this.execute(sender, args)) {
            SubCommand cmd = getSubCommandByName("help");
            if (cmd != null) {
                return cmd.execute(sender, args);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        } else if (parent instanceof SubCommand && !((SubCommand) parent).initialized) {
            throw new IllegalStateException("parent is not initialized");
        }

        CommandContainer source;
        // Walks up the chain to the nearest BaseCommand; a null parent ends the walk and causes
        // the exception below.
        for (source = parent; source != null && !(source instanceof BaseCommand); source = source.getParent()) {
        }

        if (source == null) {
            throw new IllegalStateException("Could not find command handler of command.");
        }

        commandHandler = (BaseCommand) source;

        // An explicit permission wins. Otherwise it either copies the parent's permission or, for
        // a parent with permission spawners.admin and name give, becomes
        // normalize("spawners.admin.give"); a parent with no permission leaves this one null.
        if (permission == null) {
            permission = inheritPermission ? parent.getPermission() : (parent.getPermission() == null ? null : StringUtil.normalize(parent.getPermission() + "." + this.name));
        }

        // Runs before initialized is set and before help is added, so the hook may still call
        // addSubCommands.
        onInitialize();

        if (!subCommands.isEmpty()) {
            // A node with children and no arguments gets a SUB_COMMAND slot, which keeps it from
            // being treated as an insertion.
            if (arguments.isEmpty()) {
                addArguments(new Argument(ArgumentType.SUB_COMMAND));
            }

            // Help is added only when no child already uses the name help; registerHelp goes
            // through addSubCommands, so this must also run on the main thread.
            if (getSubCommandByName("help") == null) {
                registerHelp();
            }
        }

        // Set last, so the addSubCommands call inside registerHelp passes checkNotInitialized.
        initialized = true;
    }

    public final boolean hasSubCommands() {
        return !subCommands.isEmpty();
    }

    public final boolean isSealed() {
        return sealed;
    }

    public final SubCommand setSealed(boolean sealed) {
        this.sealed = sealed;
        return this;
    }

    @Override
    public final boolean isInheritingPermission() {
        return this.inheritPermission;
    }

    /**
     * Throws after initialize, or when turning inheritance on for a node that already has its own
     * permission.
     */
    public final SubCommand setInheritPermission(boolean inheritPermission) {
        checkNotInitialized();

        if (inheritPermission && this.permission != null) {
            throw new IllegalStateException("Can't inherit permission, if subcommand has its own permission set.");
        }

        this.inheritPermission = inheritPermission;
        return this;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final SubCommand setEnabled(boolean enabled) {
        // A disabled node is dropped by filterAccessible, and sendHelp does nothing for it.
        this.enabled = enabled;
        return this;
    }

    /**
     * Returning false makes dispatch fall back to the help child.
     */
    public abstract boolean execute(@NotNull CommandSender sender, @NotNull String[] args);

    /**
     * Throws IllegalStateException when index has no argument slot. When the word is missing, it
     * returns the slot's default, and throws IndexOutOfBoundsException if the slot is required
     * with no default. Otherwise it parses the word, which may throw InvalidInputException.
     */
    public final Object parseArgument(@NotNull CommandSender sender, @NotNull String[] args, int index) throws InvalidInputException {
        Argument argument = this.getChild(index);
        if (argument == null) {
            throw new IllegalStateException("Input out of range.");
        } else if (index >= args.length) {
            Object out = argument.getDefaultValue();
            if (argument.isRequired() && out == null) {
                throw new IndexOutOfBoundsException("Index is out of bounds for argument: " + argument.getDisplayName(sender) + " Index: " + index);
            } else {
                return out;
            }
        } else {
            return argument.parse(this, sender, args, args[index], index);
        }
    }

    /**
     * Walks up to the nearest ancestor whose name matches cmdName, ignoring case, which must be a
     * SubCommand. It reparses the input that the sender last supplied to that ancestor's inserted
     * argument, using the ancestor's first argument with this node as context. For /root spawner
     * zombie give, spawner stores zombie, and give gets it back with insertParent(sender,
     * "spawner").
     */
    public final Object insertParent(@NotNull CommandSender sender, @NotNull String cmdName) throws InvalidInputException {
        CommandContainer source;
        for (source = parent; source != null && !source.getName().equalsIgnoreCase(cmdName); source = source.getParent()) {
        }

        if (source instanceof SubCommand) {
            if (source.getName().equalsIgnoreCase(cmdName)) {
                Argument argument = source.getChild(0);
                if (argument == null) {
                    throw new IllegalStateException("Parent doesn't have any arguments.");
                } else {
                    String input = getCommandUser(sender).getInputFor((SubCommand) source);
                    return argument.parse(this, sender, new String[]{input}, input, 0);
                }
            } else {
                throw new IllegalStateException("inserted argument not found: " + cmdName);
            }
        } else {
            throw new IllegalStateException("inserted argument not found: " + cmdName);
        }
    }

    @Override
    @NotNull
    public final String getHelpLabel(@Nullable CommandSender sender) {
        // Like getCommandName, but an insertion shows the value this sender actually typed instead
        // of the argument's display name.
        return parent.getHelpLabel(sender) + " " + name + (isInsertion() ? " " + getCommandUser(sender).getInputFor(this) : "");
    }

    @Override
    public final void registerHelp() {
        // Only nodes with children get a help child; it is built over this node's live child
        // collection.
        if (subCommands.isEmpty()) {
            return;
        }

        this.addSubCommands(new HelpCommand(this, this.getSubCommandList()));
    }

    public final void sendHelp(@NotNull CommandSender sender) {
        if (!this.isEnabled()) {
            return;
        }

        MessageProvider message = getHelpMessage(sender);
        String[] keys = new String[]{"{parent}", "{subcmd}", "{fullcmd}", "{args}"};
        // The placeholders {parent}, {subcmd}, {fullcmd} and {args} are replaced by position with
        // these values; {args} lists every argument, unshortened.
        String[] values = new String[]{"/" + parent.getDescriptionText(sender), name, getCommandName(sender), getArgumentsUsage(sender, false)};

        // Chat-type messages are sent as FormattedMessage with the sender's locale string
        // prefix.help in front; other display types are sent without that prefix.
        if (message.getDisplayType() == MessageLanguage.DisplayType.CHAT) {
            ((FormattedMessage) message).sendWithPrefix(sender, ChatColor.RESET + UpgradeableSpawnersCore.getInstance().getPlayerDataProvider().getForSender(sender).getMessageLocale().getString("prefix.help"), keys, values);
        } else {
            message.sendMessage(sender, keys, values);
        }
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    protected final boolean confirmInput(@NotNull CommandSender sender, String[] arguments) {
        // Uses the shared key general.input.confirm, whereas confirm uses this node's prefix plus
        // confirm.
        return this.confirmWith(sender, arguments, "general.input.confirm", null, null);
    }

    public final boolean confirm(@NotNull CommandSender sender, String[] arguments, @Nullable String[] additionalReplaceKeys, String[] additionalReplaceValues) {
        return this.confirmWith(sender, arguments, getPrefix() + "confirm", additionalReplaceKeys, additionalReplaceValues);
    }

    protected final boolean checkPermission(@NotNull CommandSender sender, @Nullable String permission) {
        // A null permission always passes. On refusal, the sender receives general.no-permission
        // with {permission} filled in.
        if (permission != null && !sender.hasPermission(permission)) {
            UpgradeableSpawnersCore.getInstance().getPlayerDataProvider().getForSender(sender).sendMessage("general.no-permission", new String[]{"{permission}"}, new String[]{permission});
            return false;
        } else {
            return true;
        }
    }

    protected void onInitialize() {
    }

    protected static void sendMessage(CommandSender sender, String msg) {
        MessageLanguage.getDefault().sendPrefixed(sender, msg);
    }

    protected final void sendPathMessage(AbstractPlayerData user, String message, @Nullable String[] keys, String[] values) {
        // The message key is relative to this node; with prefix spawner.give. and message done,
        // the key is spawner.give.done.
        user.sendMessage(getPrefix() + message, keys, values);
    }

    protected boolean confirmWith(@NotNull CommandSender sender, String[] arguments, String confirmPathMessage, @Nullable String[] additionalReplaceKeys, String[] additionalReplaceValues) {
        // The last argument slot must be of type CONFIRM; otherwise this throws
        // IllegalStateException.
        int index = this.arguments.size() - 1;
        Argument lastArgument = this.getChild(index);
        if (lastArgument != null && lastArgument.getType() == ArgumentType.CONFIRM) {
            String[] inputArgs;
            if (index < arguments.length) {
                Boolean answer = null;

                try {
                    // Input that fails to parse counts as not confirmed, so the prompt is shown
                    // again instead of an error.
                    answer = (Boolean) lastArgument.parse(this, sender, arguments, arguments[index], index);
                } catch (InvalidInputException ignored) {
                }

                if (answer != null && answer) {
                    return true;
                }

                // The last word is the rejected confirm answer, so it is left out of the command
                // echoed back to the sender.
                inputArgs = Arrays.copyOfRange(arguments, 0, arguments.length - 1);
            } else {
                inputArgs = Arrays.copyOf(arguments, arguments.length);
            }

            String inputString = StringUtil.join(inputArgs).trim();
            // {input} becomes the help label followed by the joined words, or the help label alone
            // when no words remain.
            String inputCommand = getHelpLabel(sender) + (inputString.isEmpty() ? "" : (" " + inputString));

            String[] keys;
            String[] values;
            // A caller that passes {fullcmd} as its first extra key supplies its own value, so the
            // default {fullcmd}, which is {input} plus " confirm", is left out.
            if (additionalReplaceKeys != null && Objects.equals(additionalReplaceKeys[0], "{fullcmd}")) {
                keys = new String[]{"{input}"};
                values = new String[]{inputCommand};
            } else {
                keys = new String[]{"{fullcmd}", "{input}"};
                values = new String[]{inputCommand + " confirm", inputCommand};
            }

            if (additionalReplaceKeys != null) {
                keys = (String[]) ArrayUtils.addAll(keys, additionalReplaceKeys);
                values = (String[]) ArrayUtils.addAll(values, additionalReplaceValues);
            }

            // The prompt is dispatched through the form handler, and false tells the caller the
            // action has not been confirmed yet.
            UpgradeableSpawnersCore.getInstance().getFormHandler().dispatch(sender, Objects.requireNonNull(MessageLanguage.getForSender(sender).findMessage(confirmPathMessage), "message does not exist: " + confirmPathMessage), keys, values);
            return false;
        } else {
            throw new IllegalStateException("Command does not have confirm argument.");
        }
    }

    private void checkNotInitialized() {
        if (initialized) {
            throw new IllegalStateException("Can't modify already initialized subcommand: " + this.getName());
        }
    }

    private AbstractPlayerData getCommandUser(@Nullable CommandSender sender) {
        // Console and any other non-player sender share the data stored under CONSOLE_UUID,
        // including their stored inserted inputs.
        return UpgradeableSpawnersCore.getInstance().getPlayerDataProvider().getPlayerOrDefault(sender instanceof Player ? ((Player) sender).getUniqueId() : AbstractStorageManager.CONSOLE_UUID);
    }

    private String[] skipSubCommandName(@Nullable CommandSender sender, String[] args) {
        // The first word is saved as this sender's input for this node, where insertParent and
        // getHelpLabel read it back, and then it is dropped.
        if (this.hasInsertedArgument(args) && this.arguments.get(0).getType() != ArgumentType.SUB_COMMAND) {
            this.getCommandUser(sender).setSubCommandInput(this, args[0]);
            args = Arrays.copyOfRange(args, 1, args.length);
        }

        return args;
    }

    private boolean hasInsertedArgument(String[] args) {
        // True only when this node is an insertion and there is a word to consume.
        return this.isInsertion() && args.length > 0;
    }

    // a single non-subcommand argument that is given before the sub command name
    private boolean isInsertion() {
        // Children are required too, so a leaf with one ordinary argument is never an insertion.
        return !subCommands.isEmpty() && arguments.size() == 1 && arguments.get(0).getType() != ArgumentType.SUB_COMMAND;
    }
}
