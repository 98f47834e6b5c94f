/*
 * Builds Bukkit ItemStacks from configured item settings. The constructor resolves the material
 * key once into a template stack whose meta comes from buildMeta. It uses a stone placeholder
 * instead when the key does not resolve or the item clones a stack supplied later. toItemStack
 * copies either that template or the caller's stack, substitutes text in the name and lore, and
 * expands one placeholder into several lore lines through replaceLine. Keys of 30 or more
 * characters skip the material lookup and are handed to ItemUtil.
 */
package me.selsarel.upgradeablespawners.core.items.entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.core.items.EnchantmentLevel;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.core.util2.MaterialUtil;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StackItem extends ItemSettings {
   public final List<String> lore;
   public final boolean glowing;
   public final int amount;
   @Nullable
   public final Integer customModelData;
   @NotNull
   protected final String materialKey;
   /**
    * Template that toItemStack clones. It is stone when cloneOnUse is set or the material key did
    * not resolve.
    */
   @NotNull
   public ItemStack itemStack;
   /**
    * Used as the hideFlags argument when the template meta is built. When a caller asks not to
    * hide flags, it also makes toItemStack strip every flag from the template copy.
    */
   protected boolean clearFlagsOnUse;
   protected final Collection<EnchantmentLevel> enchants;
   protected final boolean customSkull;

   /**
    * True only when the stack is not a custom skull, the key has at least 30 characters and the
    * NMS version id is above 6.
    */
   public final boolean canUseDataComponents() {
      return !this.customSkull && this.materialKey.length() >= 30 && UpgradeableSpawnersCore.getInstance().getNmsHandler().getVersion().getId() > 6;
   }

   public StackItem(@NotNull ItemType type, String key, @NotNull String materialKey, @NotNull String displayName, @NotNull List<String> lore, boolean hasPlaceholders, boolean glowing, int amount, @Nullable Integer customModelData, boolean enabled, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound, Collection<EnchantmentLevel> enchants, boolean clearFlagsOnUse, boolean customSkull) {
      super(type, key, displayName, hasPlaceholders, enabled, data, action, cloneOnUse, sound);
      this.customSkull = customSkull;
      this.clearFlagsOnUse = clearFlagsOnUse;
      this.glowing = glowing;
      this.amount = amount;
      this.customModelData = customModelData;
      this.lore = lore;
      this.materialKey = materialKey;
      this.enchants = enchants;
      // Keys shorter than 30 characters are looked up as material names
      if (!cloneOnUse && this.materialKey.length() < 30) {
         Material material = MaterialUtil.matchMaterial(materialKey, true, materialKey);
         if (material == null || material.isAir()) {
            this.enabled = false;
            this.itemStack = new ItemStack(Material.STONE);
            return;
         }
      }

      // Clone-on-use items get their real stack from the caller in toItemStack, so stone only
      // fills the field.
      if (cloneOnUse) {
         this.itemStack = new ItemStack(Material.STONE);
      } else if (this.materialKey.length() < 30) {
         // Cannot be null here, because the check above already returned for unresolved keys.
         this.itemStack = new ItemStack(Objects.requireNonNull(MaterialUtil.matchMaterial(materialKey, true, materialKey)));
      } else if (customSkull) {
         this.itemStack = ItemUtil.createMaterialOrHead(materialKey);
      } else {
         this.itemStack = ItemUtil.createItem(materialKey);
      }

      this.itemStack.setItemMeta(this.buildMeta(this.itemStack, clearFlagsOnUse));
   }

   /**
    * Only the first line containing the placeholder is expanded. Its text before the placeholder
    * is kept and its text after it is dropped. Extra lines are indented to the placeholder's
    * column with colour codes ignored. For example, "§7Items: %list%" with [a, b] becomes
    * "§7Items: a" and seven spaces plus "b". With null or empty replacements, every occurrence is
    * replaced by the player's "value.none" text. The list is edited in place and must be mutable.
    */
   public static void replaceLine(PlayerData data, List<String> lore, String placeholder, @Nullable List<String> replacementLines) {
      if (replacementLines != null && !replacementLines.isEmpty()) {
         for (int i = 0; i < lore.size(); ++i) {
            String line = lore.get(i);
            int index = line.indexOf(placeholder);
            if (index != -1) {
               List<String> newLines = new ArrayList<>();
               String prefix = line.substring(0, index);
               lore.remove(i);
               newLines.add(prefix + replacementLines.get(0));
               String indent = StringUtils.repeat(" ", ChatColor.stripColor(line).indexOf(placeholder));

               for (int j = 1; j < replacementLines.size(); ++j) {
                  newLines.add(indent + replacementLines.get(j));
               }

               lore.addAll(i, newLines);
               return;
            }
         }
      } else if (!lore.isEmpty()) {
         lore.replaceAll((line) -> {
            return StringUtils.replace(line, placeholder, GuiConfig.getForPlayer(data).getString("value.none"));
         });
      }

   }

   /**
    * Hides all item flags by default.
    */
   public ItemStack toItemStack(@Nullable ItemStack stack, @Nullable String[] search, String[] replacements, @Nullable String placeholder, @Nullable List<String> loreLines) {
      return this.toItemStack(stack, search, replacements, placeholder, loreLines, true);
   }

   public ItemStack toItemStack(@Nullable ItemStack stack, @Nullable String[] search, String[] replacements, @Nullable String placeholder, @Nullable List<String> loreLines, boolean hideFlags) {
      ItemStack itemStack;
      ItemMeta itemMeta;
      // A clone-on-use item with no stack supplied falls back to the stone template.
      if (stack != null && this.cloneOnUse) {
         itemStack = stack.clone();
         // The caller's stack keeps its own amount. Its meta is rebuilt with glow, enchantments
         // and flags.
         itemMeta = this.buildMeta(itemStack, hideFlags);
      } else {
         itemStack = this.itemStack.clone();
         if (!hideFlags && this.clearFlagsOnUse) {
            try {
               // A NoSuchMethodError is ignored, so if the running API has no removeItemFlags the
               // template flags stay.
               itemStack.removeItemFlags(ItemFlag.values());
            } catch (NoSuchMethodError ignored) {
            }
         }

         itemStack.setAmount(this.amount);
         itemMeta = itemStack.getItemMeta();
      }

      // With null meta, the copy is returned without name or lore changes.
      if (itemMeta != null) {
         List<String> lore;
         if (search != null) {
            if (!this.displayName.isEmpty()) {
               itemMeta.setDisplayName(StringUtils.replaceEach(this.displayName, search, replacements));
            }

            lore = new ArrayList<>();

            for (String line : this.lore)
               lore.add(StringUtils.replaceEach(line, search, replacements));
         } else {
            if (!this.displayName.isEmpty()) {
               itemMeta.setDisplayName(this.displayName);
            }

            // This is the template's own list, not a copy, so it must not be edited.
            lore = this.lore;
         }

         if (placeholder != null) {
            if (search == null) {
               // Copied because replaceLine edits the list in place and would otherwise change the
               // template lore for later calls.
               lore = new ArrayList<>(this.lore);
            }

            replaceLine(null, lore, placeholder, loreLines);
         }

         // An empty display name or empty lore leaves the stack's existing name or lore untouched,
         // so cloned stacks keep theirs.
         if (!lore.isEmpty()) {
            itemMeta.setLore(lore);
         }

         itemStack.setItemMeta(itemMeta);
      }

      return itemStack;
   }

   /**
    * Enchantments are added with level limits ignored. When glowing without hiding all flags, only
    * HIDE_ENCHANTS is set, so the glow shows without an enchantment list. Custom model data is
    * only set when the meta has none yet, so a cloned stack keeps its value.
    */
   @Nullable
   private ItemMeta buildMeta(ItemStack item, boolean hideFlags) {
      ItemMeta meta = item.getItemMeta();
      if (meta != null) {
         if (this.glowing) {
            ItemUtil.addGlow(meta);
            if (!hideFlags) {
               ItemUtil.hideFlags(meta, ItemFlag.HIDE_ENCHANTS);
            }
         }

         this.enchants.forEach((enchant) -> {
            meta.addEnchant(enchant.enchantment, enchant.level, true);
         });
         if (this.customModelData != null && !meta.hasCustomModelData()) {
            meta.setCustomModelData(this.customModelData);
         }

         if (hideFlags) {
            ItemUtil.hideFlags(meta, ItemFlag.values());
         }
      }

      return meta;
   }

   /**
    * With no display name, falls back to the material name, e.g. DIAMOND_SWORD gives "Diamond
    * Sword". Clone-on-use items fall back to "Stone".
    */
   @Override
   public final String getName() {
      return this.displayName.isEmpty() ? WordUtils.capitalizeFully(this.itemStack.getType().toString().replace("_", " ")) : this.displayName;
   }
}
