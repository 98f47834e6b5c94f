package me.selsarel.upgradeablespawners.core.player.conversation.player;

import me.selsarel.upgradeablespawners.language.MessageProvider;

import org.bukkit.command.CommandSender;

/**
 * Sends a sender a message that asks for a command, e.g. the confirmation of a command.
 */
public class CommandPrompt {

    /**
     * @param sender       The sender to ask.
     * @param message      The message, usually with the command to click.
     * @param placeholders The placeholders of the message.
     * @param replacements Their values.
     */
    public void dispatch(CommandSender sender, MessageProvider message, String[] placeholders, String[] replacements) {
        // Only the message goes out here; the sender still has to run the command themselves for
        // anything to happen.
        message.sendMessage(sender, placeholders, replacements);
    }
}
