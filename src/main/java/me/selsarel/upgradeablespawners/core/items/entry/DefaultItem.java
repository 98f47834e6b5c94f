/*
 * Menu item that belongs to no slot: getSlots always returns the shared EMPTY set and isFlagged is
 * always false. The create factory builds a plain enabled NORMAL item from a material with default
 * settings. Any lore, sound or enchantments go through the full constructor.
 */
package me.selsarel.upgradeablespawners.core.items.entry;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.items.EnchantmentLevel;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultItem extends BaseItem {
   /**
    * Shared slot set for unbound items: it contains nothing, has size 0 and count 0 for any index,
    * and answers false to both allMatch and entirelyBelow. Shifting it throws, because there are
    * no slot positions to move.
    */
   public static final IntSet EMPTY = new IntSet() {
      @Override
      public boolean contains(int i) {
         return false;
      }

      @Override
      public IntSet shift(int start, int offset) {
         throw new IllegalStateException("Not supported for unbound items");
      }

      @Override
      public boolean allMatch(@NotNull Predicate<Integer> predicate) {
         return false;
      }

      @Override
      public int getCount(int index) {
         return 0;
      }

      @Override
      public int size() {
         return 0;
      }

      @Override
      public boolean entirelyBelow(int limit) {
         return false;
      }
   };

   /**
    * Defaults are: one item, no lore, glow, model data, action or enchantments. The item is
    * enabled and a supplied stack is not cloned. A null sound entry makes playSound do nothing.
    * clearFlagsOnUse is true, so the template meta hides all flags.
    */
   public static DefaultItem create(String key, Material material, String displayName) {
      return new DefaultItem(ItemType.NORMAL, key, material.toString(), displayName, Collections.emptyList(), false, false, 1, null, true, Collections.emptyMap(), null, false, new Object[]{null, 0.0F, 0.0F}, Collections.emptyList(), true, false);
   }

   public DefaultItem(@NotNull ItemType type, @NotNull String key, @NotNull String materialKey, @NotNull String displayName, @NotNull List<String> lore, boolean hasPlaceholders, boolean glowing, int amount, @Nullable Integer customModelData, boolean enabled, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound, Collection<EnchantmentLevel> enchants, boolean clearFlagsOnUse, boolean customSkull) {
      super(type, key, materialKey, displayName, lore, hasPlaceholders, glowing, amount, customModelData, enabled, data, action, cloneOnUse, sound, enchants, clearFlagsOnUse, customSkull);
   }

   @Override
   @NotNull
   public IntSet getSlots() {
      return EMPTY;
   }

   @Override
   public final boolean isFlagged() {
      return false;
   }
}
