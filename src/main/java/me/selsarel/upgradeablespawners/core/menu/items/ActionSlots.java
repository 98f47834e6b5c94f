package me.selsarel.upgradeablespawners.core.menu.items;

import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import org.jetbrains.annotations.NotNull;

/**
 * A fixed layout for a menu: its inventory size and the slots its paged entries take.
 */
public interface ActionSlots {

    int size();

    @NotNull
    IntSet getSlotSet();
}
