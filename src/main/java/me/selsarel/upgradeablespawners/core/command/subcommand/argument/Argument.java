package me.selsarel.upgradeablespawners.core.command.subcommand.argument;

import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integrations.vanish.VanishRegistry;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.player.PlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An argument of a sub command: its type, name in the usage, and how it is parsed and completed.
 */
public class Argument {
    /**
     * One instance is shared by every command that uses it. Calling setRequired on it changes it
     * for all of them.
     */
    public static final Argument CONFIRMATION = new Argument(ArgumentType.CONFIRM).setRequired(false);

    @NotNull
    private final ArgumentType type;
    @NotNull
    private final String name;
    private boolean required = true;

    public Argument(@NotNull ArgumentType type) {
        // SUB_COMMAND is shown as "command" and OFFLINE_PLAYER as "player". Any other type uses
        // its lower-cased enum name, e.g. INTEGER becomes "integer".
        this(type, type == ArgumentType.SUB_COMMAND ? "command" : type == ArgumentType.OFFLINE_PLAYER ? "player" : StringUtil.toLowerCase(type.name()));
    }

    public Argument(@NotNull ArgumentType type, @NotNull String name) {
        this.type = type;
        this.name = name;
    }

    public Argument setRequired(boolean required) {
        this.required = required;
        return this;
    }

    @NotNull
    public ArgumentType getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * @return the name as shown in the usage: &lt;name&gt; if required, else [name]
     */
    @NotNull
    public String getDisplayName(@Nullable CommandSender sender) {
        // The text depends only on required. For example, the name "player" gives "<player>" or
        // "[player]".
        return required ? "<" + name + ">" : "[" + name + "]";
    }

    /**
     * @return the value of the argument when it is not given
     */
    @Nullable
    public Object getDefaultValue() {
        // Only CONFIRM has a default: a missing confirmation counts as not confirmed.
        return type == ArgumentType.CONFIRM ? Boolean.FALSE : null;
    }

    @Nullable
    public List<String> tabComplete(@NotNull SubCommand subCommand, @Nullable Player player, @NotNull String[] args, int index, @NotNull String input) {
        return complete(subCommand, player, input);
    }

    @Nullable
    protected List<String> complete(@NotNull SubCommand subCommand, @Nullable Player player, String input) {
        // INTEGER and STRING have no completions and return null.
        switch (type) {
            case SUB_COMMAND:
                // Only sub commands the player can access are offered.
                return SubCommand.completePrefix(input, SubCommand.filterAccessible(player, subCommand.getSubCommandList()).map(SubCommand::getName).collect(Collectors.toList()));
            case CONFIRM:
                return SubCommand.completePrefixArray(input, new String[]{"confirm"});
            case PLAYER:
            case OFFLINE_PLAYER:
                return SubCommand.completePlayerNames(input, player);
            default:
                return null;
        }
    }

    /**
     * Parses the input. Invalid input is reported to the sender.
     *
     * @return Integer (INTEGER), Boolean (CONFIRM), Player (PLAYER), PlayerInfo (OFFLINE_PLAYER), SubCommand (SUB_COMMAND) or the input (STRING)
     * @throws InvalidInputException if the input is invalid
     */
    public Object parse(@NotNull SubCommand subCommand, @NotNull CommandSender sender, @NotNull String[] args, @NotNull String input, int index) throws InvalidInputException {
        switch (type) {
            case INTEGER:
                try {
                    // A leading sign is accepted. Values outside the int range, e.g. "3000000000",
                    // fail like non-numbers.
                    return Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "Invalid number: " + input);
                    throw new InvalidInputException("Invalid number: " + input);
                }
            case CONFIRM:
                // Any text other than "confirm", in any case, parses to false instead of failing.
                return input.equalsIgnoreCase("confirm");
            case SUB_COMMAND:
                SubCommand cmd = subCommand.getSubCommandByName(input);
                if (cmd == null) {
                    // Unlike the other failures, no message is sent to the sender here.
                    throw new InvalidInputException("Unknown sub command: " + input);
                }
                return cmd;
            case PLAYER:
                Player player = Bukkit.getPlayerExact(input);
                // A player the sender cannot see counts as not found, and gets the same message as
                // a missing one. Non-player senders see everyone.
                if (player == null || (sender instanceof Player && !VanishRegistry.canSee((Player) sender, player))) {
                    throw invalidPlayer(sender, input);
                }
                return player;
            case OFFLINE_PLAYER:
                // This looks up stored player data, so the player does not need to be online.
                PlayerInfo info = UpgradeableSpawnersCore.getInstance().getDataStore().findPlayerDataOrNull(input);
                if (info == null) {
                    throw invalidPlayer(sender, input);
                }
                return info;
            default:
                return input;
        }
    }

    private static InvalidInputException invalidPlayer(@NotNull CommandSender sender, @NotNull String input) {
        MessageLanguage.getForSender(sender).send(sender, "general.input.player", new String[]{"{input}"}, new String[]{input});
        return new InvalidInputException("Player not found: " + input);
    }
}
