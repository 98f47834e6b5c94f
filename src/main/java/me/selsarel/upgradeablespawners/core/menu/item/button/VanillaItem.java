package me.selsarel.upgradeablespawners.core.menu.item.button;

import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button that shows its item stack as it is given, without the name, lore and looks of its item settings.
 */
public abstract class VanillaItem extends PredicateItem {
    protected VanillaItem(@NotNull InventoryMenu menu, @Nullable Predicate<InventoryClickEvent> clickPredicate, @NotNull BaseItem owner, @NotNull ItemStack item) {
        super(menu, clickPredicate, owner, item, null, null, null, null);
    }
}
