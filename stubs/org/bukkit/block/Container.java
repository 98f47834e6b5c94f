// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.Nameable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public interface Container extends TileState, InventoryHolder, Nameable {

    @NotNull
    @Override
    Inventory getInventory();
}
