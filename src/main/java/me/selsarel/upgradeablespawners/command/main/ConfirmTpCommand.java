/*
 * Lets a player confirm their pending teleport so it happens without waiting out its delay.
 */
package me.selsarel.upgradeablespawners.command.main;

import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.teleport.Teleport;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmTpCommand extends SubCommand {

    public ConfirmTpCommand() {
        super("confirmtp", null, false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        if (!checkPlayer(sender)) {
            return false;
        }

        Player player = (Player) sender;
        AbstractPlayerData playerData = UpgradeableSpawnersCore.getInstance().getPlayerManager().getPlayerData(player);
        Teleport teleport = playerData.getPreviousAction();

        // There is nothing to confirm when no previous action is stored or the stored one is long
        // running; both cases send confirmtp.none and fail.
        if (teleport == null || teleport.isLongRunning()) {
            playerData.sendMessage("confirmtp.none");
            return false;
        }

        // A teleport is not skipped once the player has moved; the cancellation message is filled
        // with its remaining seconds instead.
        if (teleport.hasMoved()) {
            teleport.sendMessage("teleportation.cancelled", new String[]{ "{sec}" }, new String[]{ String.valueOf(teleport.getRemainingSeconds()) });
            return false;
        }

        teleport.skipWait();
        return true;
    }
}
