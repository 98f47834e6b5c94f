/*
 * Shows, page by page, which of the plugin's declared permissions a given player holds. The
 * constructor reads the permission names once from the plugin description and sorts them. Each run
 * takes the target from argument 0 and the page from argument 1, and turns operators away. It then
 * builds colored lines, which sendEntry prints one at a time.
 */
package me.selsarel.upgradeablespawners.command.main;

import java.util.ArrayList;
import java.util.List;

import me.selsarel.upgradeablespawners.api.framework.exceptions.command.InvalidInputException;
import me.selsarel.upgradeablespawners.commands.subcommand.LeafCommand;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.ArgumentType;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.cxrwk.permission.PermissionProvider;
import me.selsarel.upgradeablespawners.language.MessageLanguage;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ListPermsCommand extends LeafCommand {

    private final List<String> permissionNames = new ArrayList<>();

    public ListPermsCommand() {
        super("listperms", true, 10, "admin.listperms", new Argument(ArgumentType.PLAYER));

        UpgradeableSpawnersCore.getInstance().getPlugin2().getDescription().getPermissions().forEach(permission -> {
            permissionNames.add(permission.getName());
        });

        permissionNames.sort(String::compareTo);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        Player player;

        try {
            player = (Player) parseArgument(sender, args, 0);
        } catch (InvalidInputException e) {
            return false;
        }

        assert player != null;

        if (player.isOp()) {
            MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "The player is Op and therefore has all permissions.");
            return false;
        }


        int page = parseIndex(sender, args, 1);
        if (page == -1) {
            return false;
        }

        List<String> list = new ArrayList<>();
        PermissionProvider permissionProvider = UpgradeableSpawnersCore.getInstance().getPermissionProvider();

        for (String perm : permissionNames) {
            // Names ending in .<number> are limit permissions. The nine-character suffix is cut
            // off and the provider's limit for the base name is shown instead; for example,
            // x.limit.<number> with a limit of 5 becomes a yellow x.limit.5. A limit of 0 leaves
            // the entry out.
            if (perm.endsWith(".<number>")) {
                perm = perm.substring(0, perm.length() - 9); // remove .<number>
                int max = permissionProvider.getLimit(player, perm).getValue();

                if (max != 0) {
                    perm = ChatColor.YELLOW + perm + "." + max;
                    list.add(perm);
                }

            } else if (player.hasPermission(perm)) {
                // Held wildcard permissions are colored red, other held names are listed plain,
                // and names the player does not hold are skipped.
                if (perm.endsWith(".*")) {
                    perm = ChatColor.RED + perm;
                }

                list.add(perm);
            }
        }

        // {player} in the list messages is replaced with the target's name.
        sendList(sender, page, list, true, new String[]{ "{player}" }, new String[]{ player.getName() });
        return true;
    }

    @Override
    public void sendEntry(@NotNull CommandSender sender, int page, Object... objects) {
        sender.sendMessage((String) objects[0]);
    }
}
