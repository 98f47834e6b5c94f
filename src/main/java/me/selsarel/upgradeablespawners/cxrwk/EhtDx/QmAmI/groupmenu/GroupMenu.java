/*
 * Shows one trust group as an inventory menu with two buttons. One button's label carries the
 * number of objects in the group and opens that group's objects menu. The other's label carries
 * the number of trusted players and opens the group's members menu. The title is the configured
 * label with {group} replaced by the group's colored name.
 */
package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.groupmenu;

import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.RegistryBase;
import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.group.TrustGroup;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class GroupMenu extends InventoryMenu {

    private final TrustGroup group;

    public GroupMenu(AbstractPlayerData owner, AbstractPlayerData viewer, TrustGroup group) {
        super("group", owner, viewer);
        this.group = group;

        // The menu is rebuilt only after the group field is set, because the title and both button
        // placeholders read it.
        rebuild();
    }

    @Override
    public @NotNull String getTitle() {
        return StringUtils.replace(((RegistryBase) settings).label, "{group}", group.getColorName());
    }

    @Override
    protected void buildControls() {
        // The placeholder value comes from a lambda, so it reads the group's current object count
        // each time it is called, not a count fixed when the button is made.
        SimpleItem.create(this, "objects", null, new String[]{"{objects}"}, () -> new String[]{String.valueOf(this.group.objects.size())}, null, null, event -> {
            new GroupObjectsMenu(owner, viewer, group).openAsync();
            return false;
        });
        SimpleItem.create(this, "members", null, new String[]{"{amount}"}, () -> new String[]{String.valueOf(this.group.getTrusted().size())}, null, null, event -> {
            new GroupMembersMenu(owner, group).openAsync();
            return false;
        });
    }
}
