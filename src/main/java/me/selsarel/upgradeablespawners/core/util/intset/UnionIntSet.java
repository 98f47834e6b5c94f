/*
 * Chains several IntSets in list order and copies the list at construction. contains, allMatch and
 * entirelyBelow ask each part in turn and stop at the first decisive answer. size sums the parts,
 * and shift builds a new union of the shifted parts. Because indexing walks the parts, a slot that
 * appears in two parts counts twice.
 */
package me.selsarel.upgradeablespawners.core.util.intset;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The slots of several sets, in the order of the sets.
 */
public class UnionIntSet implements IntSet {
    private final List<IntSet> sets;

    public UnionIntSet(@NotNull List<IntSet> sets) {
        this.sets = new ArrayList<>(sets);
    }

    @Override
    public boolean contains(int i) {
        for (IntSet set : sets) {
            if (set.contains(i)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public IntSet shift(int start, int offset) {
        List<IntSet> shifted = new ArrayList<>(sets.size());

        for (IntSet set : sets) {
            shifted.add(set.shift(start, offset));
        }

        return new UnionIntSet(shifted);
    }

    @Override
    public boolean allMatch(@NotNull Predicate<Integer> predicate) {
        for (IntSet set : sets) {
            if (!set.allMatch(predicate)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getCount(int index) {
        // Subtracts each part's size until the index falls inside a part. With parts of sizes 2
        // and 3, index 3 skips the first part (rest becomes 1) and returns the second part's slot
        // at index 1.
        int rest = index;

        for (IntSet set : sets) {
            if (rest < set.size()) {
                return set.getCount(rest);
            }

            rest -= set.size();
        }

        throw new IndexOutOfBoundsException("Index: " + index + " Size: " + size());
    }

    @Override
    public int size() {
        int size = 0;

        for (IntSet set : sets) {
            size += set.size();
        }

        return size;
    }

    @Override
    public boolean entirelyBelow(int limit) {
        for (IntSet set : sets) {
            if (!set.entirelyBelow(limit)) {
                return false;
            }
        }

        return true;
    }
}
