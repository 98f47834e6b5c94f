/*
 * Declares the contract for turning menu requests into items, buttons and sections, plus two
 * checks for whether a player is on Bedrock. The static helpers are the entry points: each fetches
 * the builder from UpgradeableSpawnersCore and forwards its arguments to the matching instance
 * method. So which implementation answers depends on what the core returns at call time. The
 * generic bounds tie a self-typed Menu M to its ItemRegistry S, settings type V and item type T,
 * so returned items carry the menu's settings type.
 */
package me.selsarel.upgradeablespawners.menu;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MenuBuilder {
    /**
     * Implementations decide what counts as Bedrock; DefaultMenuBuilder answers false for every
     * UUID.
     */
    boolean isBedrockPlayer(UUID uuid);
    /**
     * In FloodgateMenuBuilder this is stricter than isBedrockPlayer, because it also requires a
     * BedrockMenu fallback.
     */
    boolean isBedrockMenuUser(Player player);

    /**
     * The builder is fetched from the core on every call rather than stored, and the returned item
     * is non-null by contract.
     */
    static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> @NotNull PlaceholderBase<V> addItem(M menu, String id, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition) {
        return UpgradeableSpawnersCore.getInstance().getMenuBuilder().createItem(menu, id, itemStack, placeholders, values, placeholderList, valueList, condition);
    }

    /**
     * Slot-bound variant of addItem; FloodgateMenuBuilder uses the slot only for inventory menus.
     */
    static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> @NotNull PlaceholderBase<V> addSlotItem(M menu, String id, int slot, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition) {
        return UpgradeableSpawnersCore.getInstance().getMenuBuilder().createSlotItem(menu, id, slot, itemStack, placeholders, values, placeholderList, valueList, condition);
    }

    /**
     * Forwards to addSection, which carries no removal callback.
     */
    static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void showSection(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList) {
        UpgradeableSpawnersCore.getInstance().getMenuBuilder().addSection(menu, sectionId, id, placeholders, values, placeholderList, valueList);
    }

    /**
     * Like showSection, but passes onRemoved, which may be null.
     */
    static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void showSectionItem(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Runnable onRemoved) {
        UpgradeableSpawnersCore.getInstance().getMenuBuilder().addSectionItem(menu, sectionId, id, placeholders, values, placeholderList, valueList, onRemoved);
    }

    /**
     * Implementations must return an item or throw; FloodgateMenuBuilder throws
     * IllegalArgumentException for menu types it does not handle.
     */
    @NotNull <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> createItem(M menu, String id, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition);
    <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void addSectionItem(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, @Nullable Runnable onRemoved);
    <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void addSection(M menu, String sectionId, String id, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList);
    @NotNull <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> PlaceholderBase<V> createSlotItem(M menu, String id, int slot, @Nullable ItemStack itemStack, String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList, Callable<Boolean> condition);
}
