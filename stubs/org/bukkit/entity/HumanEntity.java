// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HumanEntity extends LivingEntity, AnimalTamer, InventoryHolder {

    @NotNull
    @Override
    String getName();

    @NotNull
    @Override
    PlayerInventory getInventory();

    @NotNull
    InventoryView getOpenInventory();

    @Nullable
    InventoryView openInventory(@NotNull Inventory inventory);

    void closeInventory();

    @NotNull
    ItemStack getItemOnCursor();

    void setItemOnCursor(@Nullable ItemStack item);
}
