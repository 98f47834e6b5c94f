/*
 * Converts millisecond periods into whole units and renders second counts as localized text such
 * as "1 hours, 2 minutes". formatRemainingTime splits a seconds value into day, hour, minute and
 * second parts, reading unit words from the player's MessageLanguage and choosing between a simple
 * placeholder template and a comma-joined list capped at maxUnits. init sets the shared static
 * helper once and sets up Reflect with the plugin's logger.
 */
package me.selsarel.upgradeablespawners.core.util2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.core.util.reflection.Reflect;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.player.DownloadLogHandler;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class TimeUtils {

    /**
     * Set by init; stays null when construction there fails.
     */
    public static DownloadLogHandler helper;

    public static int getDurationSeconds(long duration) {
        return getDurationInUnit(duration, "s");
    }

    /**
     * Treats the argument as a start time in epoch milliseconds and measures from it to the
     * current clock, then parses the formatted count.
     */
    public static int getDurationInUnit(long duration, String unit) {
        String formatted = DurationFormatUtils.formatPeriod(duration, System.currentTimeMillis(), unit);
        return (int) Double.parseDouble(formatted);
    }

    /**
     * With unit "s", start 0 and end 90000 format as "90", which parses to 90; the cast drops any
     * fraction.
     */
    public static int getPeriodInUnit(long start, long end, String unit) {
        String formatted = DurationFormatUtils.formatPeriod(start, end, unit);
        return (int) Double.parseDouble(formatted);
    }

    /**
     * Limits output to two units, and a zero duration shows "0" plus the seconds word rather than
     * the "now" text.
     */
    public static String formatTime(@Nullable PlayerData player, long time) {
        return formatRemainingTime(player, time, 2, false);
    }

    /**
     * The null check makes repeat calls no-ops once helper is set; if construction throws, helper
     * stays null and a later call tries again.
     */
    public static void init(Plugin plugin) {
        if (helper != null) {
            return;
        }

        try {
            helper = new DownloadLogHandler(plugin);
            Reflect.init(plugin.getLogger());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * time is in seconds and player may be null; the language is resolved from the player.
     */
    public static String formatRemainingTime(@Nullable PlayerData player, long time, int maxUnits, boolean zeroInNowUnformatted) {
        MessageLanguage language = MessageLanguage.getForPlayer(player);
        Duration duration = Duration.of(time, ChronoUnit.SECONDS);

        // Simple mode ignores maxUnits and zeroInNowUnformatted and fills every placeholder, zeros
        // included.
        if (UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("general.date-format.simple")) {
            return StringUtils.replaceEach(language.getString("time.simple"),
                    new String[]{"{days}", "{hours}", "{minutes}", "{seconds}"},
                    new String[]{String.valueOf(duration.toDays()),
                        String.valueOf(duration.toHours() - TimeUnit.DAYS.toHours(duration.toDays())),
                        String.valueOf(duration.toMinutes() - TimeUnit.HOURS.toMinutes(duration.toHours())),
                        String.valueOf(duration.getSeconds() - TimeUnit.MINUTES.toSeconds(duration.toMinutes())),});
        }

        // Zero or a negative value means no limit on the number of units.
        if (maxUnits < 1) {
            maxUnits = Integer.MAX_VALUE;
        }

        String[] values = {null, null, null, null};

        if (duration.toDays() > 0) {
            values[0] = (duration.toDays() + " " + language.getString("time.days"));
        }

        // Each unit is the remainder after the next larger unit, e.g. 3725 seconds gives 0 days, 1
        // hour, 2 minutes (62 - 60) and 5 seconds (3725 - 3720).
        long hours = duration.toHours() - TimeUnit.DAYS.toHours(duration.toDays());
        if (hours > 0) {
            values[1] = (hours + " " + language.getString("time.hours"));
        }

        long mins = duration.toMinutes() - TimeUnit.HOURS.toMinutes(duration.toHours());
        if (mins > 0) {
            values[2] = mins + " " + language.getString("time.minutes");
        }

        long secs = duration.getSeconds() - TimeUnit.MINUTES.toSeconds(duration.toMinutes());
        if (secs > 0) {
            values[3] = secs + " " + language.getString("time.seconds");
        }

        int valueCount = 0;
        StringBuilder result = new StringBuilder();

        // Zero parts are skipped without counting; with maxUnits 2, 3725 seconds yields the hour
        // and minute parts and stops before the seconds.
        Iterator<String> iterator = Arrays.stream(values).iterator();
        while (iterator.hasNext()) {
            if (valueCount >= maxUnits) {
                break; // limit reached
            }

            String value = iterator.next();
            if (value == null) {
                continue; // ignore
            }

            if (valueCount > 0) {
                result.append(", ");
            }

            result.append(value);
            valueCount++;
        }

        String out;
        // Reached when every part is zero, including for negative input, since the checks above
        // only accept values above zero.
        if (valueCount == 0) {
            if (zeroInNowUnformatted) {
                out = language.getString("time.now");
            } else {
                out = "0 " + language.getString("time.seconds");
            }
        } else {
            out = result.toString();
        }
        return out;
    }
}
