// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

public interface InventoryHolder {

    @NotNull
    Inventory getInventory();
}
