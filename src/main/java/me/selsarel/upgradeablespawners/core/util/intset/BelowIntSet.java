package me.selsarel.upgradeablespawners.core.util.intset;

/**
 * The slots from 0 to limit - 1.
 */
public class BelowIntSet extends RangeIntSet {

    public BelowIntSet(int limit) {
        super(0, limit - 1);
    }
}
