package me.selsarel.upgradeablespawners.cxrwk.config.range;

/**
 * The Class TimeRange.
 */
public class TimeRange{

    /** The from. */
    public final long from;
    
    /** The to. */
    public final long to;

    /**
     * Instantiates a new time range.
     *
     * @param from the from
     * @param to the to
     */
    public TimeRange(long from, long to){
        this.from = from;
        this.to = to;
    }

    /**
     * Checks for ended.
     *
     * @param now the now
     * @return true, if successful
     */
    public boolean hasEnded(long now){
        // The end is exclusive: with to = 100 the range has ended at now = 100.
        return this.to <= now;
    }

    /**
     * Checks if is before.
     *
     * @param now the now
     * @return true, if is before
     */
    public boolean isBefore(long now){
        // The start is inclusive: with from = 50 this is false at now = 50, so a range covers
        // [from, to).
        return now < this.from;
    }

}
