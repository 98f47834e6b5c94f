/*
 * Binds a SubCommand to a plugin command declared with Bukkit, so the server sends both execution
 * and tab completion through it. The constructor looks up the PluginCommand by name, installs
 * itself as executor and tab completer, and records itself in a static map under the normalized
 * name, which getAdapter reads. Execution puts the Bukkit command name in front of the arguments
 * and passes the result to BaseCommand.executeSubCommand. Tab completion first asks BaseCommand's
 * per-sender cache and only on a miss asks the subcommand, then stores that answer.
 */
package me.selsarel.upgradeablespawners.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BukkitCommandAdapter implements CommandExecutor, TabCompleter {
    protected final BaseCommand commandHandler;
    protected final SubCommand subCommand;
    /**
     * Shared by every adapter. A later adapter whose name normalizes the same replaces the earlier
     * entry, and getAdapter returns null for names never adapted.
     */
    private static final Map<String, BukkitCommandAdapter> adapters = new HashMap<>();

    public BukkitCommandAdapter(BaseCommand commandHandler, SubCommand subCommand) {
        this(commandHandler, subCommand, subCommand.getName());
    }

    public BukkitCommandAdapter(BaseCommand commandHandler, SubCommand subCommand, String commandName) {
        this.subCommand = subCommand;
        this.commandHandler = commandHandler;

        PluginCommand command = UpgradeableSpawnersCore.getInstance().getPlugin2().getCommand(commandName);

        // The command must already be declared for the plugin; otherwise construction fails before
        // any executor is set or the map is touched.
        if (command == null) {
            throw new IllegalArgumentException("The adapted command " + subCommand.getName() + " does not exist.");
        }

        command.setExecutor(this);
        command.setTabCompleter(this);
        adapters.put(StringUtil.normalize(commandName), this);
    }

    @Nullable
    public static BukkitCommandAdapter getAdapter(String command) {
        return adapters.get(StringUtil.normalize(command));
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The command name becomes element 0 of the arguments, so for example /foo a b reaches
        // executeSubCommand as [foo, a, b].
        return BaseCommand.executeSubCommand(sender, (String[]) ArrayUtils.add(args, 0, command.getName()), subCommand, true);
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        List<String> completions = BaseCommand.getCompletions(sender, args);

        if (completions != null) {
            return completions;
        }

        // Console and other non-player senders pass a null player, which makes
        // SubCommand.tabComplete skip its permission checks and list every enabled child.
        completions = subCommand.tabComplete(null, sender instanceof Player ? (Player) sender : null, args);
        // The freshly computed result, null included, is handed to BaseCommand's cache under this
        // sender and argument array.
        BaseCommand.setCompletions(sender, args, completions);
        return completions;
    }
}
