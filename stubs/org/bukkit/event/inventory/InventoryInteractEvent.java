// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

    private boolean cancel;

    public InventoryInteractEvent(@NotNull InventoryView transaction) {
        super(transaction);
    }

    @NotNull
    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /**
     * A plain flag backs cancellation in this stub, unlike Bukkit, which maps it to a DENY or
     * DEFAULT event result.
     */
    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
