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
   public IntSet itemHandle;
   public final boolean flagged;

   public ConfigurableItem(@NotNull ItemType type, String key, @NotNull String materialKey, @NotNull String displayName, @NotNull List<String> lore, boolean hasPlaceholders, boolean glowing, int amount, @Nullable Integer customModelData, @NotNull IntSet itemHandle, boolean enabled, boolean flagged, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound, Collection<EnchantmentLevel> enchants, boolean clearFlagsOnUse, boolean customSkull) {
      super(type, key, materialKey, displayName, lore, hasPlaceholders, glowing, amount, customModelData, enabled, data, action, cloneOnUse, sound, enchants, clearFlagsOnUse, customSkull);
      this.flagged = flagged;
      this.itemHandle = itemHandle;
   }

   @NotNull
   public ConfigurableItem withItemHandle(@NotNull IntSet itemHandle) {
      return new ConfigurableItem(this.type, this.key, this.materialKey, this.displayName, this.lore, this.hasPlaceholders, this.glowing, this.amount, this.customModelData, itemHandle, this.enabled, this.isFlagged(), this.data.isEmpty() ? Collections.emptyMap() : this.data, this.action, this.cloneOnUse, this.sound, this.enchants, this.clearFlagsOnUse, this.customSkull);
   }

   public void setItemHandle(@NotNull IntSet itemHandle) {
      this.itemHandle = itemHandle;
   }

   @Override
   @NotNull
   public IntSet getItemHandle() {
      return this.itemHandle;
   }

   @Override
   public final boolean isFlagged() {
      return this.flagged;
   }
}
