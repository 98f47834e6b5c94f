// Stand-in for the UpgradeableHoppers API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.upgradeablehoppers.api.hopper;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hopper holding up to {@code capacity} item stacks, each added stack in its own slot.
 */
public class Hopper {
    private final Location location;
    private final int capacity;
    private final List<ItemStack> items = new ArrayList<>();

    public Hopper(@NotNull Location location, int capacity) {
        this.location = location.clone();
        this.capacity = capacity;
    }

    @NotNull
    public Location getLocation() {
        return location.clone();
    }

    @NotNull
    public synchronized List<ItemStack> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * @return what did not fit: null when the item was taken, the item itself when the hopper is full
     */
    @Nullable
    public synchronized ItemStack addItem(@NotNull ItemStack item) {
        if (isFull()) {
            return item;
        }
        items.add(item.clone());
        return null;
    }

    public synchronized boolean isFull() {
        return items.size() >= capacity;
    }
}
