package me.selsarel.upgradeablespawners.core.util.intset;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * An ordered set of inventory slots.
 */
public interface IntSet {

    boolean contains(int i);

    /**
     * @return the set with the slots from start on moved by offset
     */
    IntSet shift(int start, int offset);

    /**
     * Tests the slots in order until the predicate returns false.
     *
     * @return whether the predicate returned true for all slots
     */
    boolean allMatch(@NotNull Predicate<Integer> predicate);

    /**
     * @return the slot at the index (the index-th slot of the set)
     */
    int getCount(int index);

    int size();

    /**
     * @return whether all slots are smaller than the limit
     */
    boolean entirelyBelow(int limit);

    default void forEachSlot(@NotNull Predicate<Integer> predicate) {
        allMatch(predicate);
    }

    default boolean isSlotAllowed(int slot) {
        return contains(slot);
    }
}
