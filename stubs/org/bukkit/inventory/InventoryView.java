// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InventoryView {

    public static final int OUTSIDE = -999;

    @NotNull
    public abstract Inventory getTopInventory();

    @NotNull
    public abstract Inventory getBottomInventory();

    @NotNull
    public abstract HumanEntity getPlayer();

    @NotNull
    public abstract InventoryType getType();

    @NotNull
    public abstract String getTitle();

    public abstract void setTitle(@NotNull String title);

    public void setItem(int slot, @Nullable ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        } else if (item != null) {
            getPlayer().getWorld().dropItemNaturally(getPlayer().getLocation(), item);
        }
    }

    @Nullable
    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    @Nullable
    public ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    @Nullable
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot == -1) {
            return null;
        }
        if (rawSlot < getTopInventory().getSize()) {
            return getTopInventory();
        }
        // Slots at or past countSlots give null, and other negative slots give the top inventory
        // here; Bukkit throws IllegalArgumentException for both.
        return rawSlot < countSlots() ? getBottomInventory() : null;
    }

    public int convertSlot(int rawSlot) {
        int numInTop = getTopInventory().getSize();
        if (rawSlot < numInTop) {
            return rawSlot;
        }
        int slot = rawSlot - numInTop;
        if (getBottomInventory().getType() == InventoryType.PLAYER) {
            // the player's storage rows come first in a view, the hotbar after them
            slot = slot < 27 ? slot + 9 : slot - 27;
        }
        return slot;
    }

    /**
     * Only OUTSIDE, QUICKBAR and CONTAINER come from this stub; Bukkit also gives RESULT, FUEL,
     * CRAFTING and ARMOR by view type.
     */
    @NotNull
    public InventoryType.SlotType getSlotType(int slot) {
        if (slot < 0) {
            return InventoryType.SlotType.OUTSIDE;
        }
        if (slot >= getTopInventory().getSize() && getBottomInventory().getType() == InventoryType.PLAYER
                && convertSlot(slot) < 9) {
            return InventoryType.SlotType.QUICKBAR;
        }
        return InventoryType.SlotType.CONTAINER;
    }

    public void close() {
        getPlayer().closeInventory();
    }

    public int countSlots() {
        int bottom = getBottomInventory().getType() == InventoryType.PLAYER ? 36 : getBottomInventory().getSize();
        return getTopInventory().getSize() + bottom;
    }
}
