/*
 * Button owned by a BaseItem whose placement follows the owner's slot set. onInit puts this button
 * into every slot that set yields. forEachSlot does the same but only for slots the given
 * predicate accepts. clearSlots passes each of those slots to the menu's handleSlot.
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

public abstract class PredicateItem extends AbstractItem<BaseItem> {
    protected PredicateItem(@NotNull InventoryMenu menu, @Nullable Predicate<InventoryClickEvent> clickPredicate, BaseItem owner, @Nullable ItemStack item, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable String lorePlaceholder, Callable<List<String>> loreSupplier) {
        super(menu, owner, item, clickPredicate, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);
    }

    @Override
    protected void onInit(@NotNull InventoryMenu menu) {
        this.owner.getSlots().forEachSlot(integer -> {
            menu.setButton(integer, this);
            return true;
        });
    }

    /**
     * Lets another item decide where this one may go back; TimedItem uses it to restore the button
     * it covered.
     */
    protected void forEachSlot(@NotNull InventoryMenu menu, Predicate<Integer> predicate) {
        this.owner.getSlots().forEachSlot(integer -> {
            if (predicate.test(integer)) {
                menu.setButton(integer, this);
            }

            return true;
        });
    }

    protected final void clearSlots(@NotNull InventoryMenu menu) {
        this.owner.getSlots().forEachSlot(integer -> {
            menu.handleSlot(integer);
            return true;
        });
    }
}
