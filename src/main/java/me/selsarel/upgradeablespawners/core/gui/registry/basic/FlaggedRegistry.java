/*
 * Registry of BaseItem entries that is never locked and carries a pinned flag; its constructor
 * takes entrySlots before label, unlike its base.
 */
package me.selsarel.upgradeablespawners.core.gui.registry.basic;

import java.util.Map;

import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

public class FlaggedRegistry extends RegistryBase {
    public final boolean pinned;

    public FlaggedRegistry(String key, Map<String, BaseItem> items, int slotCount, IntSet entrySlots, String label, boolean pinned) {
        super(key, items, slotCount, label, false, entrySlots);
        this.pinned = pinned;
    }
}
