/*
 * Lets a player adjust a number with six step buttons, shows the current value, and on confirm
 * hands the final value to a callback before reopening the previous menu. Each step's amount comes
 * from that button's own settings. The running value lives in this handler between clicks.
 */
package me.selsarel.upgradeablespawners.gui.value;

import java.util.function.Consumer;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.menu.paged.MenuPageHandler;
import me.selsarel.upgradeablespawners.menu.MenuBuilder;

import org.jetbrains.annotations.NotNull;

public class ValueEditor<M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> extends MenuPageHandler<M, S, V, T> {
    private final Consumer<Double> callback;
    private final Function<Double, String> formatter;
    private double value;
    private final boolean allowNegative;

    public ValueEditor(
            M menu,
            Function<Double, String> formatter,
            Consumer<Double> callback,
            double value,
            boolean allowNegative) {
        super(menu);
        this.callback = callback;
        this.formatter = formatter;
        this.value = value;
        this.allowNegative = allowNegative;
    }

    /**
     * Prefers "modify" when present, else "value", defaulting to 0. A zero delta makes the button
     * do nothing and report no change.
     */
    protected double getDelta(V settings) {
        return settings.hasData("modify") ? settings.getDouble("modify", 0.0D) : settings.getDouble("value", 0.0D);
    }

    @Override
    public void build() {
        // Buttons plus-1..3 and minus-1..3 change the value by their configured amount
        for (String s : new String[]{"plus", "minus"}) {
            for (int i = 1; i <= 3; ++i) {
                // Looked up by keys such as "minus-2". Labels show the absolute delta, so a minus
                // button configured as -5 displays 5.
                @NotNull V settings = this.menu.getSettings().getItem(s + "-" + i);
                MenuBuilder.addItem(
                        this.menu,
                        settings.key,
                        null,
                        new String[]{"{value}"},
                        () -> new String[]{this.formatter.apply(Math.abs(this.getDelta(settings)))},
                        null,
                        null,
                        () -> {
                            // Returns whether the value actually moved. Example: value 2, delta
                            // -5, negatives not allowed, so 2-5=-3 is clamped to 0 and the click
                            // returns true; a second click leaves 0 and returns false.
                            double previous = this.value;
                            this.value += this.getDelta(settings);
                            if (!this.allowNegative) {
                                this.value = Math.max(0.0D, this.value);
                            }

                            return this.value != previous;
                        }
                );
            }
        }

        MenuBuilder.addItem(
                this.menu,
                "current",
                null,
                new String[]{"{value}"},
                () -> new String[]{this.formatter.apply(this.value)},
                null,
                null,
                null
        );
        MenuBuilder.addItem(
                this.menu,
                "confirm",
                null,
                new String[]{"{value}"},
                () -> new String[]{this.formatter.apply(this.value)},
                null,
                null,
                () -> {
                    // The callback receives the current value first, and only then is the previous
                    // menu reopened.
                    this.callback.accept(this.value);
                    this.menu.reopenPrevious();
                    return false;
                }
        );
    }
}
