/*
 * Gives the calling player spawner items for a fee. execute refuses players whose stored spawner
 * count has reached their "uspawners.spawners" value, parses an optional amount and scales the
 * configured per-item cost by it. Only a non-zero cost triggers the confirmation prompt (when
 * "command.get-confirm" is set) and the balance check. The items are handed over, a message is
 * chosen from what giveItems returns, and the cost is taken last.
 */
package me.selsarel.upgradeablespawners.commands;

import java.util.ArrayList;
import java.util.UUID;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.core.util2.PlayerUtil;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.ArgumentType;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawners;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GetCommand extends SubCommand {

    public GetCommand() {
        super("get", false);

        addArguments(
                new Argument(ArgumentType.INTEGER, "amount").setRequired(false),
                Argument.CONFIRMATION
        );
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        final Player player = (Player) sender;
        final int maxSpawners = PlayerUtil.getPlayerValue(player, "uspawners.spawners");
        final PlayerSpawners spawners = UpgradeableSpawners.getInstance().getDatabase().getPlayerData(player);

        // The check uses >=, so a max of 5 stops a player who already owns 5 spawners, and
        // "creation.max" shows that value in {max}.
        if (spawners.getSpawnerCount() >= maxSpawners) {
            spawners.sendMessage("creation.max", new String[]{"{max}"}, new String[]{String.valueOf(maxSpawners)});
            return false;
        }

        double cost = UpgradeableSpawners.getInstance().getConfiguration().getDouble("spawner.item.cost");
        @Nullable final Integer amount;

        try {
            // Argument 0 is the optional integer "amount"; an InvalidInputException from parsing
            // ends the command with false.
            final Integer amountArg = (Integer) parseArgument(sender, args, 0);

            if (amountArg == null) {
                amount = 1;
            } else {
                //at least 1 spawner
                amount = Math.max(1, amountArg);
                cost *= amount;
            }
        } catch (InvalidInputException ex) {
            return false;
        }

        final UUID uniqueId = player.getUniqueId();

        if (cost != 0) {
            if (SpawnerConfig.getInstance().getBoolean("command.get-confirm")) {
                // With no arguments, confirm receives the array {"1"} instead of the empty args;
                // {costs} and {amount} fill the prompt.
                if (!confirm(sender, args.length == 0 ? new String[]{"1"} : args, new String[]{"{costs}", "{amount}"}, new String[]{EconomySetup.formatValue(cost), String.valueOf(amount)})) {
                    return false;
                }
            }

            if (!UpgradeableSpawners.getInstance().getEconomyIntegration().has(uniqueId, cost)) {
                spawners.sendMessage("general.cant-afford", new String[]{"{cost}"}, new String[]{EconomySetup.formatValue(cost)});
                return false;
            }
        }

        // Each item records the player's UUID and stored name, the default entity type, an empty
        // list, the default levels and two zero counters, and the item is given amount times.
        if (!ItemUtil.giveItems((player).getInventory(),
                SpawnerItems.createSpawnerItem(
                        uniqueId.toString(),
                        UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(uniqueId),
                        UpgradeableSpawners.getInstance().getEntityConfiguration().getDefaultType(),
                        new ArrayList<>(),
                        UpgradeableSpawners.getInstance().getConfiguration().getDefaultLevels(),
                        0,
                        0L),
                amount)) {
            // "get.success" is sent when giveItems returns false, and "get.dropped" otherwise.
            spawners.sendMessage("get.success", new String[]{"{cost}", "{amount}"}, new String[]{EconomySetup.formatValue(cost), String.valueOf(amount)});
        } else {
            spawners.sendMessage("get.dropped", new String[]{"{cost}", "{amount}"}, new String[]{EconomySetup.formatValue(cost), String.valueOf(amount)});
        }

        // Payment is taken only after the items are handed out; with a zero cost, take is still
        // called with 0.
        UpgradeableSpawners.getInstance().getEconomyIntegration().take(uniqueId, cost);
        return true;
    }
}
