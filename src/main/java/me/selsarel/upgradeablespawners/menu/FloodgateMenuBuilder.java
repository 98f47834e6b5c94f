/*
 * Chooses per menu between inventory items and Bedrock form buttons. A player counts as a Bedrock
 * player when the Floodgate API says so, and as a Bedrock menu user only if a BedrockMenu fallback
 * is also set. Requests on an InventoryMenu go to DefaultMenuBuilder's static builders, while
 * requests on a FormMenu become SimpleFormView buttons or, for sections, a ClickResponseForm. The
 * InventoryMenu check always comes first, so a menu that is both kinds gets the inventory item.
 */
package me.selsarel.upgradeablespawners.menu;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.menu.spawner.form.ClickResponseForm;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.gui.bedrock.BedrockMenu;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FloodgateMenuBuilder implements MenuBuilder {

    @Override
    public boolean isBedrockPlayer(UUID uuid) {
        // Asks the Floodgate API singleton on every call; nothing is cached here.
        return FloodgateApi.getInstance().isFloodgatePlayer(uuid);
    }

    @Override
    public boolean isBedrockMenuUser(Player player) {
        // Both conditions must hold, so a Floodgate player while no BedrockMenu fallback is set is
        // not a Bedrock menu user.
        return isBedrockPlayer(player.getUniqueId()) && BedrockMenu.getFallback() != null;
    }

    /**
     * Builds a form button on the menu cast to FormMenu; the click callback applies the same rules
     * as DefaultMenuBuilder.buildItem, with a null condition giving false and a throwing condition
     * logged and giving false.
     */
    private static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> SimpleFormView createButton(M menu, String id, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Callable<Boolean> condition) {
        return SimpleFormView.create((FormMenu) menu, id, placeholders, values, (click) -> {
            try {
                return condition != null && condition.call();
            } catch (Exception ex) {
                UpgradeableSpawnersCore.error("Failed to handle button response.", ex);
                return false;
            }
        });
    }

    @Override
    public @NotNull <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> createItem(M menu, String id, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Callable<Boolean> condition) {
        // InventoryMenu is tested before FormMenu, and any other Menu type throws
        // IllegalArgumentException rather than returning null, which keeps the @NotNull contract.
        if (menu instanceof InventoryMenu) {
            return DefaultMenuBuilder.buildItem(menu, id, itemStack, placeholders, values, placeholderList, valueList, condition);
        } else if (menu instanceof FormMenu) {
            // The raw cast lets the form button be returned as the caller's PlaceholderBase<V>;
            // the type argument goes unchecked.
            return (PlaceholderBase<V>) (PlaceholderBase) createButton(menu, id, itemStack, placeholders, values, placeholderList, valueList, condition);
        } else {
            throw new IllegalArgumentException("Unknown menu type");
        }
    }

    @Override
    public <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void addSectionItem(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Runnable onRemoved) {
        // Inventory menus get a timed section item through DefaultMenuBuilder, while form menus
        // open a separate ClickResponseForm built from menu.owner and opened with openAsync; any
        // other menu type is silently ignored.
        if (menu instanceof InventoryMenu) {
            DefaultMenuBuilder.buildSection(menu, sectionId, id, placeholders, values, placeholderList, valueList, onRemoved);
        } else if (menu instanceof FormMenu) {
            new ClickResponseForm(menu.owner, sectionId, id, placeholders, values, null).openAsync();
        }
    }

    @Override
    public <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void addSection(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList) {
        // Delegates with a null removal callback, so the choice between the form and inventory
        // branches is made only in addSectionItem.
        addSectionItem(menu, sectionId, id, placeholders, values, placeholderList, valueList, null);
    }

    @Override
    public @NotNull <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> createSlotItem(M menu, String id, int slot, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition) {
        if (menu instanceof InventoryMenu) {
            return DefaultMenuBuilder.buildSlotItem(menu, id, slot, itemStack, placeholders, values, placeholderList, valueList, condition);
        } else if (menu instanceof FormMenu) {
            // form menus have no slots, so the slot is not used here
            return (PlaceholderBase<V>) (PlaceholderBase) createButton(menu, id, itemStack, placeholders, values, placeholderList, valueList, condition);
        } else {
            throw new IllegalArgumentException("Unknown menu type");
        }
    }
}
