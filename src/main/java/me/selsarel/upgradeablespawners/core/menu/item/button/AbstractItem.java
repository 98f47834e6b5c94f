/*
 * Menu button built from a StackItem owner. The constructor renders the shown stack through
 * owner.toItemStack with the merged placeholder keys, values and lore, unless the instance is a
 * VanillaItem, whose stack is shown as given. The unrendered stack is kept so refresh can render
 * it again from scratch, while updateItem renders a replacement stack. Clicks run the owner's
 * action for BaseItem owners and then defer to an optional predicate. init plays the owner's sound
 * and leaves placement to the subclass's onInit.
 */
package me.selsarel.upgradeablespawners.core.menu.item.button;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.placeholder.PlaceholderProcessor;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.items.entry.StackItem;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractItem<V extends StackItem> extends PlaceholderBase<V> {
    /**
     * The stack passed to the constructor, before any placeholders are substituted. refresh
     * renders from it, so fresh values replace the old ones instead of being applied to
     * already-rendered text.
     */
    protected final @Nullable ItemStack baseStack;
    protected final @Nullable String lorePlaceholder;
    protected final Callable<List<String>> loreSupplier;
    protected @NotNull ItemStack item;
    protected final @Nullable Predicate<InventoryClickEvent> clickPredicate;

    protected AbstractItem(@Nullable InventoryMenu menu, @NotNull V owner, @Nullable ItemStack item, @Nullable Predicate<InventoryClickEvent> clickPredicate, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable String lorePlaceholder, Callable<List<String>> loreSupplier) {
        super(owner, placeholderTexts, placeholderSupplier);

        // A VanillaItem skips rendering, so it needs a non-null stack; requireNonNull throws a
        // NullPointerException otherwise.
        if (this instanceof VanillaItem) {
            Objects.requireNonNull(item, "itemStack required for just vanilla item");
            this.item = item;
        } else {
            this.item = owner.toItemStack(
                    item,
                    mergePlaceholders(menu, placeholderTexts),
                    mergeSupplied(menu, placeholderSupplier, placeholderTexts == null ? 0 : placeholderTexts.length),
                    lorePlaceholder,
                    (loreSupplier == null) ? null : loreOrNone(null, loreSupplier)
            );
        }

        this.baseStack = item;
        this.lorePlaceholder = lorePlaceholder;
        this.loreSupplier = loreSupplier;
        this.clickPredicate = clickPredicate;
    }

    /**
     * The owner's action runs first, and an exception from it is logged rather than ending the
     * click handling. The result is whatever the click predicate says, or false when there is
     * none.
     */
    public boolean onClick(InventoryClickEvent event) {
        if (this.owner instanceof BaseItem) {
            Consumer consumer = this.owner.action;
            if (consumer != null) {
                try {
                    consumer.accept((Player) event.getWhoClicked());
                } catch (Exception e) {
                    UpgradeableSpawnersCore.error("Failed to execute base item callable.", e);
                }
            }
        }

        return this.clickPredicate != null && this.clickPredicate.test(event);
    }

    /**
     * A null list from the supplier becomes one line holding the value.none text from the GUI
     * config for data, which every caller here passes as null. A supplier that throws is logged
     * and yields an empty lore.
     */
    private static @NotNull List<String> loreOrNone(PlayerData data, Callable<List<String>> lore) {
        try {
            List<String> loreLines = lore.call();
            return (loreLines == null) ? Collections.singletonList(GuiConfig.getForPlayer(data).getString("value.none")) : loreLines;
        } catch (Exception e) {
            UpgradeableSpawnersCore.error("Failed to parse placeholder list", e);
            return Collections.emptyList();
        }
    }

    public final @NotNull ItemStack getItem() {
        return this.item;
    }

    public void resolvePlaceholders(Player player) {
        PlaceholderProcessor parser = UpgradeableSpawnersCore.getInstance().getPlaceholderParser();

        // getItemMeta returns a copy, so the edited meta must be written back with setItemMeta at
        // the end for the new name and lore to show.
        ItemMeta meta = this.item.getItemMeta();
        meta.setDisplayName(parser.colorizePlaceholders(player, meta.getDisplayName()));

        List<String> lore = meta.getLore();
        if (lore != null) {
            for (int i = 0; i < lore.size(); i++) {
                lore.set(i, parser.colorizePlaceholders(player, lore.get(i)));
            }
        }
        meta.setLore(lore);

        this.item.setItemMeta(meta);
    }

    /**
     * Renders the given stack but leaves baseStack unchanged, so a later refresh renders the
     * constructor's stack again.
     */
    public void updateItem(@Nullable Menu<?, ?, ?, ?> menu, ItemStack updatedItem) {
        this.item = this.owner.toItemStack(
                updatedItem,
                mergePlaceholders(menu, this.placeholderTexts),
                mergeSupplied(menu, this.placeholderSupplier, (this.placeholderTexts != null) ? this.placeholderTexts.length : 0),
                this.lorePlaceholder,
                (this.loreSupplier != null) ? loreOrNone(null, this.loreSupplier) : null
        );
    }

    @Override
    public boolean refresh(@Nullable Menu<?, ?, ?, ?> menu) {
        // With neither placeholder keys nor a lore placeholder, the item is left as is, and false
        // reports that nothing was rebuilt.
        if (this.placeholderTexts == null && this.lorePlaceholder == null) {
            return false;
        }

        this.item = this.owner.toItemStack(
                this.baseStack,
                mergePlaceholders(menu, this.placeholderTexts),
                mergeSupplied(menu, this.placeholderSupplier, (this.placeholderTexts != null) ? this.placeholderTexts.length : 0),
                this.lorePlaceholder,
                (this.loreSupplier != null) ? loreOrNone(null, this.loreSupplier) : null
        );

        return true;
    }

    /**
     * The sound is played for the menu owner's player before onInit places the button.
     */
    public void init(@NotNull InventoryMenu menu) {
        this.owner.playSound(menu.owner.getPlayer());
        this.onInit(menu);
    }

    protected abstract void onInit(InventoryMenu menu);
}
