/*
 * Lists the objects bound to a trust group as indexed items, each showing its key. The paging
 * superclass gets the total from getItemCount and asks addItemAt to fill each visible slot. A drop
 * click that removes an object marks the group changed and redraws the page. No extra controls are
 * added.
 */
package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.groupmenu;

import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;
import me.selsarel.upgradeablespawners.core.menu.item.button.IndexedItem;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.event.inventory.ClickType;
import org.jetbrains.annotations.NotNull;

/**
 * The objects bound to a group, a page at a time. Dropping (Q) an object removes it from the group.
 */
public class GroupObjectsMenu extends InventoryMenu {

    private final TrustGroup group;

    public GroupObjectsMenu(AbstractPlayerData owner, AbstractPlayerData viewer, TrustGroup group) {
        super("group_objects", owner, viewer);
        this.group = group;

        // rebuild runs only after group is assigned, so any call it makes to getItemCount or
        // addItemAt sees a non-null group.
        rebuild();
    }

    @Override
    public @NotNull String getTitle() {
        return StringUtils.replace(super.getTitle(), "{group}", group.getColorName());
    }

    @Override
    protected int getItemCount() {
        return group.objects.size();
    }

    @Override
    protected void addItemAt(int slot, int index) {
        // The object is taken out once and captured by the lambdas, so the item's text and its
        // drop action both refer to this object even if the list shifts before the click.
        GroupObject object = group.objects.get(index);

        // The {object} placeholder is filled from a supplier that gives the object's key as a
        // string. The handler returns false on every path.
        IndexedItem.create(this, "object", slot, null, new String[]{"{object}"}, () -> new String[]{String.valueOf(object.getKey())}, null, null, event -> {
            // Any click other than drop is ignored, and so is a drop that the group refuses
            // (removeObject returned false).
            if (event.getClick() != ClickType.DROP || !group.removeObject(object)) {
                return false;
            }

            // Only a successful removal reaches here: the group is marked changed first, then the
            // page is refreshed.
            markChanged(group);
            refresh();
            return false;
        });
    }

    @Override
    protected void buildControls() {
    }
}
