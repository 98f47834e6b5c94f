/*
 * Pairs an enchantment with the level to apply; both fields are final.
 */
package me.selsarel.upgradeablespawners.core.items;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentLevel {
    public final Enchantment enchantment;
    public final int level;

    public EnchantmentLevel(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }
}
