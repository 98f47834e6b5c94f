package me.selsarel.upgradeablespawners.core.menu.item.button;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.items.entry.DefaultItem;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Temporarily puts another button over the parent button, then restores the parent once the timer
 * elapses, unless something else has replaced it meanwhile.
 */
public class ReplacingTimedItem extends TimedItem {

    protected final PredicateItem parent;

    public ReplacingTimedItem(@NotNull final InventoryMenu menu, BaseItem item, @Nullable final String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier, final int slot, @NotNull final PredicateItem parent, @Nullable final Runnable onComplete) {
        super(menu, item, parent.getItem(), placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, slot, onComplete);
        this.parent = parent;
    }

    /**
     * Create a button {@link ReplacingTimedItem}.
     * The status of the menu item will be removed when the delay has elapsed. The old item will be restored then.
     *
     * @param key          Item.
     * @param event        {@link InventoryClickEvent}.
     * @return The created item.
     */
    @Nullable
    public static ReplacingTimedItem create(@NotNull final InventoryMenu menu, @NotNull final String key, final InventoryClickEvent event){
        // Uses the clicked slot, with no placeholders and no completion callback.
        return create(menu, key, event.getSlot(), null, null, null, null, null);
    }

    /**
     * Create a button {@link ReplacingTimedItem}.
     * The status of the menu item will be removed when the delay has elapsed. The old item will be restored then.
     *
     * @param key              Item.
     * @param event            {@link InventoryClickEvent}.
     * @param placeholderTexts Placeholder texts.
     * @param lorePlaceholder  The placeholder of the lore line that the supplied lore replaces.
     * @return The created item.
     */
    @Nullable
    public static ReplacingTimedItem create(@NotNull final InventoryMenu menu, @NotNull final String key, final InventoryClickEvent event, @Nullable final String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier){
        return create(menu, key, event.getSlot(), placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, null);
    }

    /**
     * Create a button {@link ReplacingTimedItem}.
     * The status of the menu item will be removed when the delay has elapsed. The old item will be restored then.
     *
     * @param key              Item.
     * @param slot             Slot of item.
     * @param placeholderTexts Placeholder texts.
     * @param lorePlaceholder  The placeholder of the lore line that the supplied lore replaces.
     * @return The created item.
     */
    @Nullable
    public static ReplacingTimedItem create(@NotNull final InventoryMenu menu, @NotNull final String key, final int slot, @Nullable final String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier){
        return create(menu, key, slot, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, null);
    }

    /**
     * Initializes a copy of another {@link ReplacingTimedItem} over the item present at its slot, if any.
     *
     * @param other The item to copy.
     * @return The copy, or null if the slot is empty.
     */
    @Nullable
    public static ReplacingTimedItem copy(@NotNull final InventoryMenu menu, @NotNull final ReplacingTimedItem other) {
        // Whatever currently occupies the slot becomes the copy's parent, so copying over a
        // still-active timed button makes that button the parent.
        final PredicateItem item = menu.getEntry(other.slot);

        if (item != null) {
            // Keeps the other item's config entry, placeholders, slot and callback; only the
            // parent changes.
            final ReplacingTimedItem copy = new ReplacingTimedItem(menu, other.owner, other.placeholderTexts, other.placeholderSupplier, other.lorePlaceholder, other.loreSupplier, other.slot, item, other.onComplete);
            copy.init(menu);
            return copy;
        }

        return null;
    }

    /**
     * Create a button {@link ReplacingTimedItem}.
     * The status of the menu item will be removed when the delay has elapsed. The old item will be restored then.
     *
     * @param key              Item.
     * @param slot             Slot of item.
     * @param placeholderTexts Placeholder texts.
     * @param lorePlaceholder  The placeholder of the lore line that the supplied lore replaces.
     * @return The created item.
     */
    @Nullable
    public static ReplacingTimedItem create(@NotNull final InventoryMenu menu, @NotNull final String key, final int slot, @Nullable final String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier, @Nullable final Runnable onComplete) {
        // The configured item must be a DefaultItem; any other type fails this cast.
        final DefaultItem defaultItem = (DefaultItem) menu.getSettings().getItem(key);

        if (defaultItem.isEnabled()) {
            // Only checked for enabled items: an empty slot throws here with this message.
            final @NotNull PredicateItem parentItem = Objects.requireNonNull(menu.getEntry(slot), "parent item does not exist in view");
            final ReplacingTimedItem timed = new ReplacingTimedItem(menu, defaultItem, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier, slot, parentItem, onComplete);

            timed.init(menu);
            return timed;
        }

        // For a disabled item nothing is replaced, and the caller gets null.
        return null;
    }

    @Override
    public void cancelTask(@Nullable final InventoryMenu menu) {
        // With no scheduled task this does nothing.
        if (this.task != null) {
            this.task.cancel();

            // With a menu, the parent is restored without running onComplete; with a null menu the
            // timed button stays in place.
            if (menu != null) {
                finish(menu, false);
            }
        }
    }

    @Override
    protected void onInit(@NotNull InventoryMenu menu) {
        // For child or entry parents only this slot is covered; otherwise every slot of the
        // parent's owner shows this button.
        if (parent.owner.type.isChildOrEntry()) {
            menu.setButton(this.slot, this);
        } else {
            parent.owner.getSlots().forEachSlot((s) -> {
                menu.setButton(s, this);
                return true;
            });
        }

        // Scheduled on the player's entity scheduler, running delaySeconds after init and
        // restoring the parent with the callback enabled.
        this.task = UpgradeableSpawnersCore.getScheduler().runTaskAtEntityLater(menu.owner.getPlayer(), () ->
                finish(menu, true), null, this.delaySeconds, TimeUnit.SECONDS);
    }

    private void finish(final InventoryMenu menu, final boolean runCallback) {
        // Restores only while this button still occupies its slot; if it was replaced, neither
        // restoring nor the callback happens.
        if (equals(menu.getEntry(this.slot))) {
            if (parent.owner.type.isChildOrEntry()) {
                menu.setButton(this.slot, this.parent);
            } else {
                // The predicate checks whether each slot still holds this button.
                parent.forEachSlot(menu, (s) -> equals(menu.getEntry(s)));
            }

            // onComplete runs only when the timer finishes, never on cancelTask.
            if (runCallback && this.onComplete != null) {
                this.onComplete.run();
            }
        }
    }

}
