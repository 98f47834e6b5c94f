/*
 * Menu item bound to a configurable set of inventory slots and carrying a fixed flagged state.
 * Slots can be changed in two ways. setSlots changes this instance in place. withSlots builds a
 * new item from this one's settings, so callers holding the original keep its slots. Everything
 * else, such as stack building and data access, comes from StackItem and ItemSettings.
 */
package me.selsarel.upgradeablespawners.core.items.entry;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.core.items.EnchantmentLevel;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurableItem extends BaseItem {
   /**
    * Mutable and returned as-is by getSlots, so setSlots is seen by every holder of this instance.
    */
   public IntSet slots;
   /**
    * Reported by isFlagged, which is final, so subclasses cannot change the meaning.
    */
   public final boolean flagged;

   public ConfigurableItem(@NotNull ItemType type, String key, @NotNull String materialKey, @NotNull String displayName, @NotNull List<String> lore, boolean hasPlaceholders, boolean glowing, int amount, @Nullable Integer customModelData, @NotNull IntSet slots, boolean enabled, boolean flagged, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound, Collection<EnchantmentLevel> enchants, boolean clearFlagsOnUse, boolean customSkull) {
      super(type, key, materialKey, displayName, lore, hasPlaceholders, glowing, amount, customModelData, enabled, data, action, cloneOnUse, sound, enchants, clearFlagsOnUse, customSkull);
      this.flagged = flagged;
      this.slots = slots;
   }

   /**
    * The copy passes this item's data map itself when non-empty, so setData on either item is seen
    * by both. An empty map is swapped for Collections.emptyMap(). The constructor rebuilds the
    * template stack from materialKey rather than reusing this one's.
    */
   @NotNull
   public ConfigurableItem withSlots(@NotNull IntSet slots) {
      return new ConfigurableItem(this.type, this.key, this.materialKey, this.displayName, this.lore, this.hasPlaceholders, this.glowing, this.amount, this.customModelData, slots, this.enabled, this.isFlagged(), this.data.isEmpty() ? Collections.emptyMap() : this.data, this.action, this.cloneOnUse, this.sound, this.enchants, this.clearFlagsOnUse, this.customSkull);
   }

   public void setSlots(@NotNull IntSet slots) {
      this.slots = slots;
   }

   @Override
   @NotNull
   public IntSet getSlots() {
      return this.slots;
   }

   @Override
   public final boolean isFlagged() {
      return this.flagged;
   }
}
