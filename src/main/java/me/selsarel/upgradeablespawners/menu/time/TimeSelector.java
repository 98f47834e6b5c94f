/*
 * Holds a duration in seconds for a paged menu and builds its controls: plus and minus buttons for
 * days, hours and minutes, a display of the current time, and a confirm button. A click converts
 * that button's configured "modify" amount to seconds, adds it, and clamps the sum at zero. The
 * result is then run through the adjuster; a null from the adjuster keeps the old value. Confirm
 * passes the seconds to onConfirm and then reopens the previous menu.
 */
package me.selsarel.upgradeablespawners.menu.time;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.menu.MenuBuilder;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.menu.paged.MenuPageHandler;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;

public class TimeSelector<
        M extends Menu<M, S, V, T>,
        S extends ItemRegistry<V, T>,
        V extends ItemSettings,
        T extends PlaceholderBase<V>> extends MenuPageHandler<M, S, V, T> {

    /**
     * Item keys are formed as unit plus "_plus" or "_minus", for example "h_minus". The array
     * order sets the order in which buttons are added.
     */
    private static final char[] UNITS = new char[]{
            'd',
            'h',
            'm'
    };

    /**
     * Mutable state read by the display and confirm items and by every button's click.
     */
    private long seconds;
    private final Consumer<Long> onConfirm;
    private final Function<Long, Long> adjuster;

    public TimeSelector(M menu, Consumer<Long> onConfirm, Function<Long, Long> adjuster, long initialSeconds) {
        super(menu);
        this.onConfirm = onConfirm;
        this.adjuster = adjuster;
        this.seconds = initialSeconds;
    }

    /**
     * An item without "modify" yields 0, so its button leaves the time unchanged.
     */
    private long getModifyAmount(V settings) {
        return settings.hasData("modify")
                ? settings.getLong("modify")
                : 0;
    }

    private boolean adjustTime(V settings, char unit) {
        long previous = seconds;
        long toSeconds;

        switch (unit) {
            // The amount is always added, so a minus button lowers the time only if its modify
            // value is negative. A modify of 2 with unit 'h' gives 7200 seconds.
            case 'd' -> toSeconds = TimeUnit.DAYS.toSeconds(getModifyAmount(settings));
            case 'h' -> toSeconds = TimeUnit.HOURS.toSeconds(getModifyAmount(settings));
            case 'm' -> toSeconds = TimeUnit.MINUTES.toSeconds(getModifyAmount(settings));
            default -> throw new IllegalArgumentException("Unknown unit: " + unit);
        }

        // With 1800 seconds and a modify of -1 hour, 1800 - 3600 = -1800, which clamps to 0.
        long adjusted = Math.max(0, seconds + toSeconds);
        Long result = adjuster.apply(adjusted);

        // A null result rejects the change, and seconds stays as it was.
        if (result != null) {
            seconds = result;
        }

        // Reports whether the stored value actually changed. This value is returned as the
        // button's click result.
        return previous != seconds;
    }

    public final long getSeconds() {
        return seconds;
    }

    @Override
    public void build() {
        for (char unit : UNITS) {
            V plus = menu.getSettings().getItem(unit + "_plus");
            V minus = menu.getSettings().getItem(unit + "_minus");

            MenuBuilder.addItem(menu, plus.key, null, new String[]{"{value}"}, () -> {
                // The absolute value is shown, so a minus button with modify -1 displays "1".
                return new String[]{String.valueOf(Math.abs(getModifyAmount(plus)))};
            }, null, null, () -> {
                return adjustTime(plus, unit);
            });

            MenuBuilder.addItem(menu, minus.key, null, new String[]{"{value}"}, () -> {
                return new String[]{String.valueOf(Math.abs(getModifyAmount(minus)))};
            }, null, null, () -> {
                return adjustTime(minus, unit);
            });
        }

        MenuBuilder.addItem(
                menu,
                "current",
                null,
                new String[]{"{time}"},
                () -> {
                    // Formatted for the menu owner. This item has no click action, so it only
                    // displays the value.
                    return new String[]{TimeUtils.formatTime(menu.owner, getSeconds())};
                },
                null,
                null,
                null
        );

        MenuBuilder.addItem(menu, "confirm", null, new String[]{"{time}"}, () -> {
            return new String[]{TimeUtils.formatTime(menu.owner, getSeconds())};
        }, null, null, () -> {
            // The consumer receives the value before the previous menu is reopened.
            this.onConfirm.accept(getSeconds());
            this.menu.reopenPrevious();
            return false;
        });
    }
}
