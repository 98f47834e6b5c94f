// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EntityEquipment {

    @NotNull
    ItemStack getItem(@NotNull EquipmentSlot slot);

    void setItem(@NotNull EquipmentSlot slot, @Nullable ItemStack item);

    @NotNull
    ItemStack getItemInMainHand();

    void setItemInMainHand(@Nullable ItemStack item);

    @NotNull
    ItemStack getItemInOffHand();

    @NotNull
    ItemStack[] getArmorContents();

    void clear();

    @Nullable
    Entity getHolder();
}
