/*
 * Base for the "list" subcommand. It works out whose spawner list to show, loads that player's
 * data asynchronously, makes sure the coordinates are retrieved, and then opens a menu for the
 * sending player. Subclasses supply the data loading and the menu, while execute drives both and
 * passes a null preferred world.
 */
package me.selsarel.upgradeablespawners.command.list;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.upgradeablespawners.api.framework.holder.CoordinatesHolder;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.ArgumentType;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ListCommand extends SubCommand {
    /**
     * Needed only when an explicit target player is given; listing one's own spawners needs no
     * permission.
     */
    private final String permission;

    public ListCommand(String permission) {
        super("list", false);

        this.permission = permission;
        // A single optional offline-player argument at index 0, which execute reads back as a
        // PlayerInfo, or as null when it is omitted.
        this.addArguments(new Argument(ArgumentType.OFFLINE_PLAYER).setRequired(false));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        // Unchecked cast: the sender must be a Player, otherwise a ClassCastException is thrown
        // before any argument parsing.
        Player player = (Player) sender;
        PlayerInfo target;

        try {
            target = (PlayerInfo) parseArgument(sender, args, 0);
        } catch (InvalidInputException e) {
            return false;
        }

        UUID myTarget;

        // With no argument the sender lists their own spawners without a permission check; naming
        // any player, even oneself, requires the permission.
        if (target == null) {
            myTarget = player.getUniqueId();
        } else {
            if (!player.hasPermission(permission)) {
                UpgradeableSpawnersCore.getInstance().getPlayerManager().getForSender(sender).sendMessage("general.no-permission", new String[]{"{permission}"}, new String[]{permission});
                return false;
            }

            myTarget = target.getUuid();
        }

        // The method returns true right after starting the load, so the menu opens later and load
        // errors are only logged by the exceptionally handlers.
        loadPlayerData(myTarget).thenAccept(playerData -> {
            // The loaded data must also implement CoordinatesHolder; a failed cast ends up in the
            // outer exceptionally handler.
            CoordinatesHolder coords = (CoordinatesHolder) playerData;
            UpgradeableSpawnersCore plugin = UpgradeableSpawnersCore.getInstance();

            // The first time, a "retrieving" notice is sent through the owner's data and
            // retrieveCoordinates is awaited; once coordinates are retrieved, getCoordinates is
            // used directly.
            if (!coords.isRetrievedCoords()) {
                playerData.sendMessage("list.retrieving", new String[]{"{player}"}, new String[]{UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(myTarget)});

                // The menu is opened through the scheduler at the viewing player's entity rather
                // than directly inside the future callback.
                coords.retrieveCoordinates().thenAccept(coordinates -> UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(player, () -> this.openListMenu(plugin.getPlayerManager().getPlayerData(player), playerData, coordinates, null), null)).exceptionally(ex -> {
                    UpgradeableSpawnersCore.getInstance().error("Failed to open list menu for player.", ex);
                    return null;
                });
            } else {
                UpgradeableSpawnersCore.getInstance().getScheduler().runTaskAtEntity(player, () -> this.openListMenu(plugin.getPlayerManager().getPlayerData(player), playerData, coords.getCoordinates(), null), null);
            }
        }).exceptionally(ex -> {
            UpgradeableSpawnersCore.getInstance().error("Error while executing list command.", ex);
            return null;
        });

        return true;
    }

    protected abstract CompletableFuture<? extends AbstractPlayerData> loadPlayerData(UUID uuid);

    protected abstract void openListMenu(AbstractPlayerData viewer, AbstractPlayerData owner, Map<Integer, ? extends BlockPosition> coords, @Nullable World preferredWorld);

}
