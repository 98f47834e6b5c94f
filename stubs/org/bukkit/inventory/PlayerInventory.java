// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerInventory extends Inventory {

    @NotNull
    ItemStack[] getArmorContents();

    @NotNull
    ItemStack getItem(@NotNull EquipmentSlot slot);

    void setItem(@NotNull EquipmentSlot slot, @Nullable ItemStack item);

    @NotNull
    ItemStack getItemInMainHand();

    void setItemInMainHand(@Nullable ItemStack item);

    @NotNull
    ItemStack getItemInOffHand();

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    @Nullable
    @Override
    HumanEntity getHolder();
}
