/*
 * For players connected through Floodgate, shows a confirmation form in place of the CommandPrompt
 * chat prompt; confirming runs the prepared command as that player. Console senders and players
 * Floodgate does not know fall back to the CommandPrompt behaviour.
 */
package me.selsarel.upgradeablespawners.conversation.player.bedrock;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.bedrock.forms.ConfirmForm;
import me.selsarel.upgradeablespawners.language.MessageProvider;
import me.selsarel.upgradeablespawners.core.player.conversation.player.CommandPrompt;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class BedrockPlayerPrompt extends CommandPrompt {

    @Override
    public void dispatch(CommandSender sender, MessageProvider message, String[] placeholders, String[] replacements) {
        // Only a Player can have a Floodgate session, so any other sender skips the lookup.
        if (!(sender instanceof Player player)) {
            super.dispatch(sender, message, placeholders, replacements);
            return;
        }

        FloodgatePlayer floodgatePlayer = FloodgateApi.getInstance().getPlayer(player.getUniqueId());

        // Floodgate returns null for players not connected through it, meaning Java players.
        if (floodgatePlayer == null) {
            super.dispatch(sender, message, placeholders, replacements);
            return;
        }

        // Expects replacements to hold at least one entry, the command. removeStart leaves text
        // without a leading slash unchanged, so both "/foo bar" and "foo bar" run "foo bar".
        new ConfirmForm(UpgradeableSpawnersCore.getInstance().getPlayerManager().getPlayerData(player), 1, 1, () -> {
            // the command is the one a click in chat would send, with its leading slash
            player.performCommand(StringUtils.removeStart(replacements[0], "/"));
        }).openAsync();
    }
}
