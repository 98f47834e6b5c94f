/*
 * Represents the inclusive range start..end without storing the slots, and every method works from
 * the two bounds alone. When start exceeds end, the set is empty: size is 0 and allMatch tests
 * nothing.
 */
package me.selsarel.upgradeablespawners.core.util.intset;

import java.util.Arrays;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The slots from start to end, both included.
 */
public class RangeIntSet implements IntSet {
    private final int start;
    private final int end;

    public RangeIntSet(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean contains(int i) {
        return i >= start && i <= end;
    }

    @Override
    public IntSet shift(int start, int offset) {
        // Example: shifting the range 3..8 at 5 by 2 splits it, because 3 < 5 and 8 >= 5, into
        // 3..4 and 7..10. A range lying wholly at or above start moves whole, and one lying wholly
        // below it is returned unchanged.
        if (this.start >= start) {
            return new RangeIntSet(this.start + offset, this.end + offset);
        } else if (this.end >= start) {
            return new UnionIntSet(Arrays.asList(new RangeIntSet(this.start, start - 1), new RangeIntSet(start + offset, this.end + offset)));
        } else {
            return this;
        }
    }

    @Override
    public boolean allMatch(@NotNull Predicate<Integer> predicate) {
        for (int i = start; i <= end; i++) {
            if (!predicate.test(i)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getCount(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + " Size: " + size());
        }

        return start + index;
    }

    @Override
    public int size() {
        return Math.max(0, end - start + 1);
    }

    @Override
    public boolean entirelyBelow(int limit) {
        return end < limit;
    }
}
