/*
 * Concrete button whose create methods build it and initialise it at once, so it is placed and its
 * sound played before it is returned. Nothing is created for disabled settings.
 */
package me.selsarel.upgradeablespawners.core.menu.item.button;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleItem extends PredicateItem {
    protected SimpleItem(@NotNull InventoryMenu menu, @Nullable Predicate<InventoryClickEvent> clickPredicate, BaseItem owner, @Nullable ItemStack item, String[] placeholderTexts, Callable<String[]> placeholderSupplier, String lorePlaceholder, Callable<List<String>> loreSupplier) {
        super(menu, clickPredicate, owner, item, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);
    }

    /**
     * Returns null when the settings are disabled, so callers must check the result; in that case
     * nothing is placed in the menu.
     */
    public static @Nullable SimpleItem create(@NotNull InventoryMenu menu, @NotNull BaseItem settings, @Nullable ItemStack item, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable String lorePlaceholder, Callable<List<String>> loreSupplier, @Nullable Predicate<InventoryClickEvent> clickPredicate) {
        if (settings.isEnabled()) {
            SimpleItem button = new SimpleItem(menu, clickPredicate, settings, item, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);
            button.init(menu);
            return button;
        } else {
            return null;
        }
    }

    /**
     * Looks the settings up by name and leaves the stack, placeholders and lore unset, keeping
     * only the click predicate.
     */
    public static @Nullable SimpleItem create(@NotNull InventoryMenu menu, @NotNull String name, @Nullable Predicate<InventoryClickEvent> clickPredicate) {
        return create(menu, name, null, null, null, null, null, clickPredicate);
    }

    /**
     * Same lookup with no click predicate, so a click only runs the owner's action and returns
     * false.
     */
    public static @Nullable SimpleItem create(@NotNull InventoryMenu menu, @NotNull String name) {
        return create(menu, name, null, null, null, null, null, null);
    }

    /**
     * Resolves the name to a BaseItem through the menu's settings, then delegates to the
     * settings-based create.
     */
    public static @Nullable SimpleItem create(@NotNull InventoryMenu menu, @NotNull String name, @Nullable ItemStack item, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable String lorePlaceholder, Callable<List<String>> loreSupplier, @Nullable Predicate<InventoryClickEvent> clickPredicate) {
        return create(menu, menu.getSettings().getItem(name), item, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, clickPredicate);
    }
}
