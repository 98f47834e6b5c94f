/*
 * Item kinds named by a lower-case prefix before the first underscore in a config key. For
 * example, "child_x" parses to CHILD. "bogus_x" and "plain" both parse to NORMAL.
 */
package me.selsarel.upgradeablespawners.core.items.type;

import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.jetbrains.annotations.NotNull;

public enum ItemType {
   NORMAL,
   PLACEHOLDER,
   CHILD,
   CUSTOM,
   REFRESH,
   ENTRY;

   @NotNull
   public static ItemType parse(String name) {
      int index = name.indexOf("_");
      if (index != -1) {
         try {
            return valueOf(StringUtil.toUpperCase(name.substring(0, index)));
         } catch (IllegalArgumentException ignored) {
         }
      }

      return NORMAL;
   }

   @NotNull
   public String stripPrefix(String name) {
      // Removes the prefix and its underscore, e.g. "entry_foo" gives "foo". NORMAL and CUSTOM
      // names stay whole, so "custom_x" keeps its prefix.
      return this != NORMAL && this != CUSTOM ? name.substring(this.toString().length() + 1) : name;
   }

   public final boolean isPlaceholderLike() {
      return this == PLACEHOLDER || this == CUSTOM;
   }

   public final boolean isChildOrEntry() {
      return this == CHILD || this == ENTRY;
   }
}
