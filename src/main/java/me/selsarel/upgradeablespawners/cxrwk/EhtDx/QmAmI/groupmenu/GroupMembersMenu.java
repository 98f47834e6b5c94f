package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.groupmenu;

import java.util.UUID;

import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;
import me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.trustmenu.TrustMenu;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

/**
 * The members of a group: players trusted on every object of the group.
 */
public class GroupMembersMenu extends TrustMenu {

    private final TrustGroup group;

    public GroupMembersMenu(AbstractPlayerData owner, TrustGroup group) {
        super("group_members", owner, group, ManagementFlag.EDIT, ManagementFlag.EDIT, ManagementFlag.EDIT, null);
        this.group = group;

        rebuild();
    }

    @Override
    public @NotNull String getTitle() {
        return StringUtils.replace(super.getTitle(), "{group}", group.getColorName());
    }

    @Override
    public boolean untrustPlayer(UUID player) {
        return group.untrustPlayer(player);
    }

    @Override
    public boolean trustFromEvent(UUID player, @NotNull InventoryClickEvent event) {
        return untrustPlayer(player);
    }

    @Override
    protected int getMaxMembers() {
        return UpgradeableSpawners2.getInstance().getLocaleProvider().getLimit(owner.getPlayer(), UpgradeableSpawners2.getInstance().getServerName() + ".members").getValue();
    }

    @Override
    protected boolean trustPlayer(UUID player) {
        return group.trustPlayer(player);
    }
}
