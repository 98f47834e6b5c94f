/*
 * Holds a menu's items in a name-keyed map together with its label, slot count, lock flag and
 * entry slots. Lookups lowercase the requested name while addItem stores under item.key unchanged,
 * so items are only found when their key is already lowercase.
 */
package me.selsarel.upgradeablespawners.core.gui.registry;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import org.jetbrains.annotations.NotNull;

public abstract class ItemRegistry<V extends ItemSettings, T extends PlaceholderBase<V>> {
    private int slotCount;
    public final String label;
    public final String key;
    protected final Map<String, V> items;
    public final boolean locked;
    private IntSet entrySlots;

    public ItemRegistry(String key, Map<String, V> items, int slotCount, String label, boolean locked, IntSet entrySlots) {
        // The map is stored as given, and getAllItems returns its live values view.
        this.items = items;
        this.locked = locked;
        this.slotCount = slotCount;
        this.label = label;
        this.key = key;
        this.entrySlots = entrySlots;
    }

    public final int getSlotCount() {
        return slotCount;
    }

    @NotNull
    public final ItemRegistry<V, T> setEntrySlots(IntSet entrySlots) {
        this.entrySlots = entrySlots;
        return this;
    }

    @NotNull
    public final ItemRegistry<V, T> setSlotCount(int slotCount) {
        this.slotCount = slotCount;
        return this;
    }

    @NotNull
    public V getItem(@NotNull String name) {
        // Throws NullPointerException with the name when the item is missing; BedrockMenu relies
        // on this to detect absent common items.
        return Objects.requireNonNull(items.get(StringUtil.toLowerCase(name)), "item does not exist: " + name);
    }

    public IntSet getEntrySlots() {
        return entrySlots;
    }

    @NotNull
    public Collection<V> getAllItems() {
        return items.values();
    }

    public final void disableItems(String... names) {
        // Stops at the first missing name; items named before it stay disabled.
        for (String name : names) {
            getItem(name).setEnabled(false);
        }
    }

    public boolean hasItem(@NotNull String name) {
        return items.containsKey(StringUtil.toLowerCase(name));
    }

    public final void addItem(@NotNull V item) {
        // An item with the same key replaces the earlier one.
        items.put(item.key, item);
    }
}
