package me.selsarel.upgradeablespawners.cxrwk.config.range;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The Class TimeRangeList.
 */
public class TimeRangeList{

    /** The ranges. */
    private final List<TimeRange> ranges;

    /**
     * Instantiates a new time range list.
     *
     * @param ranges the ranges
     */
    public TimeRangeList(List<TimeRange> ranges){
        // The list is stored as given. Its order decides what findRange and last return.
        this.ranges = ranges;
    }

    /**
     * Find range.
     *
     * @param now the now
     * @return the time range
     */
    @Nullable
    public TimeRange findRange(long now){
        // the ranges are sorted by their start, latest first
        for(TimeRange range : this.ranges){
            // This returns the first range that has already started, even if it has ended. It
            // gives null when the list is empty or every range lies ahead.
            if(!range.isBefore(now)){
                return range;
            }
        }
        return null;
    }

    /**
     * Last.
     *
     * @return the time range
     */
    @Nullable
    public TimeRange last(){
        // This gives null on an empty list, otherwise the last element in list order.
        return this.hasRanges() ? this.ranges.get(this.ranges.size() - 1) : null;
    }

    /**
     * Checks for ranges.
     *
     * @return true, if successful
     */
    public boolean hasRanges(){
        return !this.ranges.isEmpty();
    }

}
