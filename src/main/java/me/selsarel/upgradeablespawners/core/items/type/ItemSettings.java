/*
 * Shared settings for menu items: key, display name, type, sound, click action, enabled state and
 * a free-form data map. The typed getters and setData all pass keys through
 * StringUtil.normalizeKey. The getters fall back to a default when a value is missing or of the
 * wrong type. Subclasses provide the slot set and the flagged state.
 */
package me.selsarel.upgradeablespawners.core.items.type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemSettings {
   public final String key;
   public final String displayName;
   public final boolean hasPlaceholders;
   public final ItemType type;
   /**
    * Holds a Sound at index 0, with volume and pitch as Float at 1 and 2. When index 0 is
    * non-null, the array must have all three.
    */
   public final Object[] sound;
   protected final Map<String, Object> data;
   protected final boolean cloneOnUse;
   /**
    * Not final: StackItem turns it off when the material key does not resolve.
    */
   protected boolean enabled;
   @Nullable
   public final Consumer<Player> action;

   public ItemSettings(@NotNull ItemType type, String key, @NotNull String displayName, boolean hasPlaceholders, boolean enabled, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, @NotNull Object[] sound) {
      this.type = type;
      this.cloneOnUse = cloneOnUse;
      this.key = key;
      this.displayName = displayName;
      this.hasPlaceholders = hasPlaceholders;
      // A non-null map is stored as given, not copied, so setData needs it to be mutable and
      // callers see each other's writes.
      this.data = data == null ? new HashMap<>() : data;
      this.action = action;
      this.enabled = enabled;
      this.sound = sound;
   }

   public abstract boolean isFlagged();

   /**
    * Same algorithm as StackItem.replaceLine, which hides this one for StackItem callers. Only the
    * first matching line expands; null or empty replacements put the player's "value.none" text in
    * every occurrence.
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

   public final Map<String, Object> getData() {
      return this.data;
   }

   /**
    * Lower-cases the key with StringUtil.toLowerCase, whereas the getters and setData use
    * StringUtil.normalizeKey.
    */
   public final boolean hasData(@NotNull String key) {
      return this.data.containsKey(StringUtil.toLowerCase(key));
   }

   /**
    * Any Number is widened, so a stored Integer 5 gives 5.0. A string "5" or a missing key gives
    * defaultValue.
    */
   public final double getDouble(@NotNull String key, double defaultValue) {
      Object object = this.data.get(StringUtil.normalizeKey(key));
      if (!(object instanceof Number)) {
         return defaultValue;
      } else {
         return ((Number)object).doubleValue();
      }
   }

   @NotNull
   public final String getKey() {
      return this.key;
   }

   public final long getLong(String key) {
      Object object = this.data.get(StringUtil.normalizeKey(key));
      if (!(object instanceof Number)) {
         return 0L;
      } else {
         return ((Number)object).longValue();
      }
   }

   /**
    * Narrows with intValue, so a stored 2.9 gives 2. A missing or non-numeric value gives 0.
    */
   public final int getInt(String key) {
      Object object = this.data.get(StringUtil.normalizeKey(key));
      if (!(object instanceof Number)) {
         return 0;
      } else {
         return ((Number)object).intValue();
      }
   }

   @NotNull
   public abstract IntSet getSlots();

   /**
    * A missing key gives "". Other values go through toString, so a stored 3 gives "3".
    */
   public final String getString(String key) {
      return this.data.getOrDefault(StringUtil.normalizeKey(key), "").toString();
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Plays at the player's own location. The Float casts fail if the config stored other number
    * types.
    */
   public final void playSound(Player player) {
      if (this.sound[0] != null) {
         player.playSound(player.getLocation(), (Sound)this.sound[0], (Float)this.sound[1], (Float)this.sound[2]);
      }

   }

   public final void setData(@NotNull String key, @NotNull Object o) {
      this.data.put(StringUtil.normalizeKey(key), o);
   }

   public String getName() {
      return this.displayName;
   }
}
