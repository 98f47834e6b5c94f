// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public interface Item extends Entity {

    @NotNull
    ItemStack getItemStack();

    void setItemStack(@NotNull ItemStack stack);
}
