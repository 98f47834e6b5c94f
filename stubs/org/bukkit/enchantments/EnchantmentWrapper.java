// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

public class EnchantmentWrapper extends Enchantment {

    private final String name;
    private final int maxLevel;

    EnchantmentWrapper(@NotNull String key, @NotNull String name, int maxLevel) {
        super(NamespacedKey.minecraft(key));
        this.name = name;
        this.maxLevel = maxLevel;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }
}
