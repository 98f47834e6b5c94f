/*
 * Supplies the two hooks that the inherited list command needs, behind the
 * "uspawners.admin.command.list" permission. loadPlayerData fetches a player's record from the
 * plugin database as a future. openListMenu then shows the target's spawner positions, optionally
 * for one world, to the viewing player.
 */
package me.selsarel.upgradeablespawners.commands;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.form.spawner.PlayerSpawnersForm;
import me.selsarel.upgradeablespawners.menu.entities.PlayerSpawnersMenu;

import org.bukkit.World;
import org.jetbrains.annotations.Nullable;

public class ListCommand extends me.selsarel.upgradeablespawners.command.list.ListCommand {

    public ListCommand() {
        super("uspawners.admin.command.list");
    }

    @Override
    protected CompletableFuture<? extends AbstractPlayerData> loadPlayerData(UUID id) {
        return UpgradeableSpawners.getInstance().getDatabase().loadPlayerData(id);
    }

    @Override
    protected void openListMenu(AbstractPlayerData data, AbstractPlayerData target, Map<Integer, ? extends BlockPosition> positions, @Nullable World world) {
        // Viewers the menu builder reports as Bedrock players get PlayerSpawnersForm; everyone
        // else gets PlayerSpawnersMenu, and both open asynchronously.
        if (UpgradeableSpawnersCore.getInstance().getMenuBuilder().isBedrockPlayer(data.getUUID())) {
            new PlayerSpawnersForm(data, target, world, positions).openAsync();
            return;
        }

        new PlayerSpawnersMenu(data, target, world, positions).openAsync();
    }
}
