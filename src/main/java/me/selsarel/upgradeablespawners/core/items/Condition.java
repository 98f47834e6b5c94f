/*
 * Single-method check over an optional player, optional search strings and their replacement
 * strings.
 */
package me.selsarel.upgradeablespawners.core.items;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface Condition {
  boolean test(@Nullable Player player, @Nullable String[] search, String[] replacements);
}
