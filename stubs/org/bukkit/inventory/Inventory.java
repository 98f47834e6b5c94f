// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Inventory extends Iterable<ItemStack> {

    int getSize();

    int getMaxStackSize();

    @Nullable
    ItemStack getItem(int index);

    void setItem(int index, @Nullable ItemStack item);

    @NotNull
    HashMap<Integer, ItemStack> addItem(@NotNull ItemStack... items) throws IllegalArgumentException;

    @NotNull
    ItemStack[] getContents();

    void setContents(@NotNull ItemStack[] items) throws IllegalArgumentException;

    boolean contains(@NotNull Material material);

    boolean contains(@Nullable ItemStack item);

    boolean contains(@NotNull Material material, int amount);

    int first(@NotNull Material material);

    int first(@NotNull ItemStack item);

    int firstEmpty();

    boolean isEmpty();

    void remove(@NotNull Material material);

    void remove(@NotNull ItemStack item);

    void clear(int index);

    void clear();

    @NotNull
    List<HumanEntity> getViewers();

    @NotNull
    InventoryType getType();

    @Nullable
    InventoryHolder getHolder();

    @NotNull
    @Override
    ListIterator<ItemStack> iterator();

    @Nullable
    Location getLocation();
}
