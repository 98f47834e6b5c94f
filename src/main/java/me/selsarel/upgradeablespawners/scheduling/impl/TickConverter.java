package me.selsarel.upgradeablespawners.scheduling.impl;

import java.util.concurrent.TimeUnit;

/**
 * Converts between durations and server ticks at 50 ms per tick, which is 20 ticks per second.
 */
public class TickConverter {

    /**
     * Converts the given unit into ticks
     *
     * @param delay the time
     * @param unit  the unit of time
     * @return ticks
     */
    public static long toTicks(long delay, TimeUnit unit) {
        // Rounds down: 1 second gives 20 ticks, 49 ms gives 0.
        return unit.toMillis(delay) / 50L;
    }

    /**
     * Divides the given value by 20, with a minimum result of 1
     *
     * @param delay the value
     * @return the divided value, at least 1
     */
    public static long ticksToSeconds(long delay) {
        return Math.max(1L, delay / 20L);
    }
}
