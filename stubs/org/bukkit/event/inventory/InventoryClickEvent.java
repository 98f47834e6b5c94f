// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InventoryClickEvent extends InventoryInteractEvent {

    private static final HandlerList handlers = new HandlerList();

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return handlers;
    }

    private final ClickType click;
    private final InventoryAction action;
    private final Inventory clickedInventory;
    private final InventoryType.SlotType slotType;
    private final int whichSlot;

    public InventoryClickEvent(@NotNull InventoryView view, @NotNull InventoryType.SlotType type, int slot, @NotNull ClickType click, @NotNull InventoryAction action) {
        super(view);
        this.slotType = type;
        this.clickedInventory = slot < 0 ? null : view.getInventory(slot);
        this.whichSlot = view.convertSlot(slot);
        this.click = click;
        this.action = action;
    }

    @Nullable
    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    @NotNull
    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    @Nullable
    public ItemStack getCursor() {
        return getView().getCursor();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public int getSlot() {
        return whichSlot;
    }

    @NotNull
    public InventoryAction getAction() {
        return action;
    }

    @NotNull
    public ClickType getClick() {
        return click;
    }
}
