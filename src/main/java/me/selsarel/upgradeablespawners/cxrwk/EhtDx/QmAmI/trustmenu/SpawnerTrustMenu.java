package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.trustmenu;

import java.util.UUID;

import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.AbstractRoleHolder;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

/**
 * The players trusted at a spawner (or at another role holder, such as a group).
 */
public class SpawnerTrustMenu extends TrustMenu {

    public SpawnerTrustMenu(@NotNull AbstractPlayerData owner, @NotNull SpawnerImpl spawner) {
        this("members", owner, spawner);
    }

    protected SpawnerTrustMenu(@NotNull String name, @NotNull AbstractPlayerData owner, @NotNull AbstractRoleHolder holder) {
        super(name, owner, holder, ManagementFlag.EDIT, ManagementFlag.EDIT, ManagementFlag.EDIT, null);

        // Built after the fields are set, so the first view shows the current members.
        rebuild();
    }

    @Override
    public boolean untrustPlayer(UUID player) {
        return spawner.untrustPlayer(player);
    }

    @Override
    public boolean untrustFromEvent(UUID player, @NotNull InventoryClickEvent event) {
        // A click untrusts directly, with no check beyond untrustPlayer.
        return untrustPlayer(player);
    }

    @Override
    protected int getMaxMembers() {
        // The limit comes from the owner's permissions, not the viewer's; e.g. a ".members.10"
        // permission under the prefix gives 10.
        return UpgradeableSpawnersCore.getInstance().getPermissionProvider().getLimit(owner.getPlayer(), UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".members").getValue();
    }

    @Override
    protected boolean trustPlayer(UUID player) {
        return spawner.trustPlayer(player);
    }
}
