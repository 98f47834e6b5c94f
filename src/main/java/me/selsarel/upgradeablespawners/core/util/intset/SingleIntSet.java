/*
 * Holds exactly one slot, so size is always 1 and index 0 is the only valid index for getCount.
 * shift moves the slot only when it lies at or above the start: slot 7 shifted at 5 by 2 becomes
 * 9, while slot 4 returns this same set.
 */
package me.selsarel.upgradeablespawners.core.util.intset;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class SingleIntSet implements IntSet {
    private final int slot;

    public SingleIntSet(int slot) {
        this.slot = slot;
    }

    @Override
    public boolean contains(int i) {
        return i == slot;
    }

    @Override
    public IntSet shift(int start, int offset) {
        return slot >= start ? new SingleIntSet(slot + offset) : this;
    }

    @Override
    public boolean allMatch(@NotNull Predicate<Integer> predicate) {
        return predicate.test(slot);
    }

    @Override
    public int getCount(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Index: " + index + " Size: 1");
        }

        return slot;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean entirelyBelow(int limit) {
        return slot < limit;
    }
}
