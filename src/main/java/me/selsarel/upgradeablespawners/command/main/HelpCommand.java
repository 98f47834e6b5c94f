/*
 * Lists a container's subcommands as a paged help list. The constructor keeps only the enabled
 * commands and sorts them by name once. Each run keeps just the commands the sender can access,
 * reads the page from the first argument, and lets sendList call sendEntry for each command shown.
 */
package me.selsarel.upgradeablespawners.command.main;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.command.CommandContainer;
import me.selsarel.upgradeablespawners.commands.subcommand.LeafCommand;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class HelpCommand extends LeafCommand {

    private final List<SubCommand> subCommands;
    /**
     * Set during field initialisation from getParent(), which runs after the superclass
     * constructor.
     */
    private final boolean parentIsSub = getParent() instanceof SubCommand;

    public HelpCommand(CommandContainer parent, Collection<SubCommand> commands) {
        // The last key ends in sub or root, depending on whether the given parent is itself a
        // SubCommand.
        super("help", true, 6, "help." + (parent instanceof SubCommand ? "sub" : "root"));
        this.subCommands = commands.stream()
                .filter(SubCommand::isEnabled)
                .collect(Collectors.toList());

        this.subCommands.sort(SubCommand::compareName);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        int page = parseIndex(sender, args, 0);
        // parseIndex gives -1 for unusable input, which ends the command.
        if (page == -1) {
            return false;
        }

        sendList(sender, page, SubCommand.filterAccessible(sender, this.subCommands).collect(Collectors.toList()), true, null, null);
        return true;
    }

    @Override
    public void sendEntry(@NotNull CommandSender sender, int page, Object... objects) {
        SubCommand subCommand = (SubCommand) objects[0];
        // Fills the command's help message. {parent} becomes /... when parentIsSub is set, and
        // otherwise a slash followed by the parent's description text.
        subCommand.getHelpMessage(sender).sendMessage(sender, new String[]{"{parent}", "{subcmd}", "{fullcmd}", "{args}"}, new String[]{
                parentIsSub ? "/..." : "/" + subCommand.getParent().getDescriptionText(sender),
                subCommand.getName(),
                subCommand.getCommandName(sender),
                subCommand.getArgumentsUsage(sender, true),
        });
    }
}
