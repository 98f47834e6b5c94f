/*
 * Fixes ItemRegistry's type parameters to BaseItem values and PredicateItem, giving BasicRegistry
 * and FlaggedRegistry one shared base; the constructor forwards all arguments unchanged.
 */
package me.selsarel.upgradeablespawners.core.gui.registry.basic;

import java.util.Map;

import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.menu.item.button.PredicateItem;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

public abstract class RegistryBase extends ItemRegistry<BaseItem, PredicateItem> {
    public RegistryBase(String key, Map<String, BaseItem> items, int slotCount, String label, boolean locked, IntSet entrySlots) {
        super(key, items, slotCount, label, locked, entrySlots);
    }
}
