package me.selsarel.upgradeablespawners.core.menu.item.button;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.core.items.entry.StackItem;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static {@link InventoryItem}.
 */
public class InventoryItem extends AbstractItem<StackItem> {

    /**
     * The null first argument means this item is bound to no menu view.
     */
    protected InventoryItem(@NotNull final StackItem item, @Nullable final Predicate<InventoryClickEvent> onClick, @Nullable final ItemStack itemStack, @Nullable final String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier) {
        super(null, item, itemStack, onClick, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);
    }

    /**
     * Nothing to register here, because create places the stack straight into the inventory.
     */
    @Override
    protected void onInit(@NotNull InventoryMenu menu) {
    }

    /**
     * Create a {@link InventoryItem}.
     *
     * @param key        Item key.
     * @param slot       Slot to place at.
     * @param inventory  Inventory.
     * @param placeholderTexts Placeholder texts.
     * @param lorePlaceholder The placeholder of the lore line that the supplied lore replaces.
     * @return The created item, or null if the item is disabled.
     */
    @Nullable
    public static InventoryItem create(@NotNull final Inventory inventory, final int slot, @NotNull final String key, @Nullable final String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable final String lorePlaceholder, Callable<List<String>> loreSupplier) {
        // Looks up the item with no player data; the cast picks the PlayerData overload for the
        // null argument.
        final StackItem item = GuiConfig.getForPlayer((PlayerData) null).requirePhysicalItem(key);

        // A disabled item is returned as null before anything is placed in the inventory.
        if (!item.isEnabled()) {
            return null;
        }

        final InventoryItem inventoryItem = new InventoryItem(item, null, null, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);
        // The item is placed directly and init is never called, so onInit does not run for it.
        ItemUtil.giveItems(inventory, inventoryItem.item, slot);

        return inventoryItem;
    }

}
