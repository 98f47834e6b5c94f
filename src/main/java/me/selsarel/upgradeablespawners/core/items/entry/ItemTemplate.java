/*
 * Abstract pass-through layer over StackItem. Its constructor forwards every argument unchanged,
 * so stack building and data access come from StackItem and ItemSettings. Subclasses must still
 * provide getSlots and isFlagged, which ItemSettings declares abstract. The class adds no state of
 * its own.
 */
package me.selsarel.upgradeablespawners.core.items.entry;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.core.items.EnchantmentLevel;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemTemplate extends StackItem {
   public ItemTemplate(@NotNull ItemType type, String key, @NotNull String materialKey, @NotNull String displayName, @NotNull List<String> lore, boolean hasPlaceholders, boolean glowing, int amount, @Nullable Integer customModelData, boolean enabled, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound, Collection<EnchantmentLevel> enchants, boolean clearFlagsOnUse, boolean customSkull) {
      super(type, key, materialKey, displayName, lore, hasPlaceholders, glowing, amount, customModelData, enabled, data, action, cloneOnUse, sound, enchants, clearFlagsOnUse, customSkull);
   }
}
