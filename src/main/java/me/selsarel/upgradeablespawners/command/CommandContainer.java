package me.selsarel.upgradeablespawners.command;

import java.util.Collection;

import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command that holds sub commands: the root command or a sub command.
 */
public interface CommandContainer {

    /**
     * May return null, so callers check the result before use.
     */
    @Nullable
    Argument getChild(int index);

    /**
     * @return language key of the help message. Sub commands replace the part after the last dot with their name.
     */
    @NotNull
    String getMessageKey();

    /**
     * @return prefix of the language keys of the command, e.g. "get." for /uspawners get
     */
    @NotNull
    String getPrefix();

    @NotNull
    String getName();

    /**
     * @return the parent, or null for the root command
     */
    @Nullable
    CommandContainer getParent();

    /**
     * @return the command as typed, without slash, e.g. "uspawners get"
     */
    @NotNull
    String getCommandName(@Nullable CommandSender sender);

    String getUsage();

    /**
     * The sender may be null, so implementations must also build the text without one.
     */
    @NotNull
    String getDescriptionText(@Nullable CommandSender sender);

    @Nullable
    String getPermission();

    /**
     * May return null, so callers check the result before use.
     */
    @Nullable
    SubCommand getSubCommandByName(@NotNull String name);

    @NotNull
    Collection<SubCommand> getSubCommandList();

    boolean isInheritingPermission();

    /**
     * @return the command as typed, with slash, e.g. "/uspawners get"
     */
    @NotNull
    String getHelpLabel(@Nullable CommandSender sender);

    void registerHelp();
}
