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

/**
 * Defines an {@link IndexedItem}.
 */
public class IndexedItem extends PredicateItem {

    /**
     * Slot this button is registered at; onInit puts it there.
     */
    protected final int slot;

    /**
     * Protected so callers go through create, which also runs init.
     */
    protected IndexedItem(@NotNull final InventoryMenu view, @Nullable final Predicate<InventoryClickEvent> onClick, final BaseItem item, @Nullable final ItemStack itemStack, final String[] placeholderTexts, final Callable<String[]> placeholderSupplier, final String lorePlaceholder, final Callable<List<String>> loreSupplier, final int slot) {
        super(view, onClick, item, itemStack, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);
        this.slot = slot;
    }

    @Override
    protected void onInit(@NotNull InventoryMenu menu) {
        // Registration only happens when init(menu) runs, so a constructed item is not in the menu
        // until then.
        menu.setButton(this.slot, this);
    }

    /**
     * Create a button {@link IndexedItem}.
     *
     * @param key        Item.
     * @param slot       Slot of item.
     * @param onClick    Action on click.
     * @param itemStack  Item stack to use.
     * @param lorePlaceholder The placeholder of the lore line that the supplied lore replaces.
     * @return The created item, or null if the item is disabled.
     */
    @Nullable
    public static IndexedItem create(@NotNull final InventoryMenu menu, @NotNull final String key, final int slot, @Nullable final ItemStack itemStack, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, final @Nullable String lorePlaceholder, Callable<List<String>> loreSupplier, @Nullable final Predicate<InventoryClickEvent> onClick) {
        // Resolves the item from the menu settings by key; the disabled check is left to the
        // overload below.
        return create(menu, menu.getSettings().getItem(key), slot, itemStack, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, onClick);
    }

    /**
     * Create a button {@link IndexedItem}.
     *
     * @param item       Item.
     * @param slot       Slot of item.
     * @param onClick    Action on click.
     * @param itemStack  Item stack to use.
     * @param lorePlaceholder The placeholder of the lore line that the supplied lore replaces.
     * @return The created item, or null if the item is disabled.
     */
    @Nullable
    public static IndexedItem create(@NotNull final InventoryMenu menu, @NotNull final BaseItem item, final int slot, @Nullable final ItemStack itemStack, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier, @Nullable final Predicate<InventoryClickEvent> onClick) {
        // A disabled item is never registered, and callers get null instead of a button.
        if (!item.isEnabled()) {
            return null;
        }

        final IndexedItem indexed = new IndexedItem(menu, onClick, item, itemStack, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, slot);
        // Init runs after construction so that setButton sees the final slot.
        indexed.init(menu);
        return indexed;
    }

}
