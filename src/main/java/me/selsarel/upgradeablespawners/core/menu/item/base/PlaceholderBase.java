/*
 * Base for menu items whose text carries placeholders. It keeps the owning settings, the item's
 * own placeholder keys and a callable that supplies their values. Subclasses use the two static
 * helpers to join these with the menu's keys and values, and implement refresh to rebuild their
 * display.
 */
package me.selsarel.upgradeablespawners.core.menu.item.base;

import java.util.concurrent.Callable;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.menu.paged.Menu;

import org.apache.commons.lang.ArrayUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PlaceholderBase<T extends ItemSettings> {
    public final T owner;
    protected final @Nullable String[] placeholderTexts;
    protected final Callable<String[]> placeholderSupplier;

    protected PlaceholderBase(@NotNull T owner, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier) {
        this.owner = owner;
        this.placeholderTexts = placeholderTexts;
        this.placeholderSupplier = placeholderSupplier;
    }

    public abstract boolean refresh(@Nullable Menu<?, ?, ?, ?> menu);

    /**
     * The item's keys come first, then the menu's keys, so {a} plus menu keys {m} gives {a, m}.
     * With no menu, or a menu without keys, the input array is returned unchanged.
     */
    protected static @Nullable String @Nullable [] mergePlaceholders(@Nullable Menu<?, ?, ?, ?> menu, @Nullable String @NotNull [] placeholders) {
        @Nullable String[] menuPlaceholders = (menu == null) ? null : menu.getPlaceholderKeys();
        return menuPlaceholders == null ? placeholders : (String[]) ArrayUtils.addAll(placeholders, menuPlaceholders);
    }

    /**
     * Values are joined in the same order as mergePlaceholders, supplied first and menu second, so
     * each value keeps its key's position. The result is null when neither source exists. If the
     * supplier throws, the error is logged and an all-null array is returned: 2 keys and 1 menu
     * value give a String[3].
     */
    protected static @NotNull String @Nullable [] mergeSupplied(@Nullable Menu<?, ?, ?, ?> menu, @Nullable Callable<String[]> placeholderSupplier, int placeholderLength) {
        String[] values = (menu == null) ? null : menu.getPlaceholderValues();

        try {
            return values == null
                    ? ((placeholderSupplier != null) ? placeholderSupplier.call() : null)
                    : placeholderSupplier == null
                    ? values
                    : (String[]) ArrayUtils.addAll(placeholderSupplier.call(), values);
        } catch (Exception e) {
            UpgradeableSpawnersCore.error("Failed to parse placeholder array", e);
            return new String[placeholderLength + (values == null ? 0 : values.length)];
        }
    }
}
