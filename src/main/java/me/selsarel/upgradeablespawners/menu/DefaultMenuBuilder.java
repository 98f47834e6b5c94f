/*
 * Builds inventory-based menu items and reports no player as a Bedrock player. Each item or
 * section request becomes a SimpleItem, IndexedItem or ReplacingTimedItem on the menu cast to
 * InventoryMenu. The public static build helpers do the actual construction, so
 * FloodgateMenuBuilder can reuse them for its inventory path. Each click condition is wrapped so
 * that a missing condition, or one that throws, yields false instead of propagating.
 */
package me.selsarel.upgradeablespawners.menu;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.menu.item.button.IndexedItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultMenuBuilder implements MenuBuilder {

    @Override
    public boolean isBedrockPlayer(UUID uuid) {
        return false;
    }

    @Override
    public boolean isBedrockMenuUser(Player player) {
        return false;
    }

    @Override
    public @NotNull <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> createItem(M menu, String id, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition) {
        return buildItem(menu, id, itemStack, placeholders, values, placeholderList, valueList, condition);
    }

    @Override
    public <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void addSectionItem(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Runnable onRemoved) {
        buildSection(menu, sectionId, id, placeholders, values, placeholderList, valueList, onRemoved);
    }

    @Override
    public <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void addSection(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList) {
        // Same as addSectionItem, but with no removal callback.
        buildSection(menu, sectionId, id, placeholders, values, placeholderList, valueList, null);
    }

    public static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void buildSection(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Runnable onRemoved) {
        // The menu must be an InventoryMenu; any other Menu type fails here with a
        // ClassCastException.
        InventoryMenu inventoryMenu = (InventoryMenu) menu;
        // The timed item goes into whatever slot getSelectedSlot returns at the moment of this
        // call, so the selected slot has to be set first.
        ReplacingTimedItem.create(inventoryMenu, id, inventoryMenu.getSelectedSlot(), placeholders, values, placeholderList, valueList, onRemoved);
    }

    @Override
    public @NotNull <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> createSlotItem(M menu, String id, int slot, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition) {
        return buildSlotItem(menu, id, slot, itemStack, placeholders, values, placeholderList, valueList, condition);
    }

    /**
     * Creates a SimpleItem on the menu cast to InventoryMenu; the double cast through raw
     * PlaceholderBase is an unchecked conversion to the caller's V, so the item's real settings
     * type is not checked at runtime.
     */
    public static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> buildItem(M menu, String id, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Callable<Boolean> condition) {
        return (PlaceholderBase<V>) (PlaceholderBase) SimpleItem.create((InventoryMenu) menu, id, itemStack, placeholders, values, placeholderList, valueList, (event) -> {
            try {
                // With a null condition, call() is never reached and the result is false;
                // otherwise the condition's own value is returned.
                return condition != null && condition.call();
            } catch (Exception ex) {
                // Any exception from the condition is logged and treated as false, so a failing
                // condition never escapes into the item's event handling.
                UpgradeableSpawnersCore.error("Failed to handle item response", ex);
                return false;
            }
        });
    }

    /**
     * Same as buildItem but creates an IndexedItem bound to the given slot; this method does no
     * range check on slot.
     */
    public static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> buildSlotItem(M menu, String id, int slot, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Callable<Boolean> condition) {
        return (PlaceholderBase<V>) (PlaceholderBase) IndexedItem.create((InventoryMenu) menu, id, slot, itemStack, placeholders, values, placeholderList, valueList, (event) -> {
            try {
                return condition != null && condition.call();
            } catch (Exception ex) {
                // The log message differs from the one in buildItem, so failures of slot items and
                // plain items can be told apart in the log.
                UpgradeableSpawnersCore.error("Failed to handle menu item response", ex);
                return false;
            }
        });
    }
}
