/*
 * Shows the members of a trust group by reusing the spawner trust menu under the "group_members"
 * menu key, with the group passed where that menu takes its spawner. The title is the inherited
 * one with {group} replaced by the group's coloured name.
 */
package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.groupmenu;

import me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.trustmenu.SpawnerTrustMenu;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * The members of a group: players trusted on every object of the group.
 */
public class GroupMembersMenu extends SpawnerTrustMenu {

    public GroupMembersMenu(AbstractPlayerData owner, TrustGroup group) {
        super("group_members", owner, group);
    }

    @Override
    public @NotNull String getTitle() {
        // The cast expects the inherited spawner field to hold the TrustGroup given to the
        // constructor, the only value this class ever passes up.
        return StringUtils.replace(super.getTitle(), "{group}", ((TrustGroup) spawner).getColorName());
    }
}
