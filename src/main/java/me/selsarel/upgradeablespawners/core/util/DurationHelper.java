/*
 * Measures elapsed time since a millisecond timestamp by formatting the period with commons-lang,
 * then parsing the text back to an int.
 */
package me.selsarel.upgradeablespawners.core.util;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DurationHelper {

    private DurationHelper() {
    }

    public static int secondsSince(long startMillis) {
        return periodSince(startMillis, "s");
    }

    public static int periodSince(long startMillis, String format) {
        // With format "s", a 90500 ms period formats as "90", which parses to 90.
        return (int) Double.parseDouble(DurationFormatUtils.formatPeriod(startMillis, System.currentTimeMillis(), format));
    }
}
