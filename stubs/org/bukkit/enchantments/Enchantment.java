// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Enchantment implements Keyed {

    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these fifteen enchantments are registered, so getByKey and getByName give null for
     * every other vanilla enchantment that Bukkit defines.
     */
    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("PROTECTION_ENVIRONMENTAL", "protection", 4);
    public static final Enchantment THORNS = register("THORNS", "thorns", 3);
    public static final Enchantment DAMAGE_ALL = register("DAMAGE_ALL", "sharpness", 5);
    public static final Enchantment KNOCKBACK = register("KNOCKBACK", "knockback", 2);
    public static final Enchantment FIRE_ASPECT = register("FIRE_ASPECT", "fire_aspect", 2);
    public static final Enchantment LOOT_BONUS_MOBS = register("LOOT_BONUS_MOBS", "looting", 3);
    public static final Enchantment DIG_SPEED = register("DIG_SPEED", "efficiency", 5);
    public static final Enchantment SILK_TOUCH = register("SILK_TOUCH", "silk_touch", 1);
    public static final Enchantment DURABILITY = register("DURABILITY", "unbreaking", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = register("LOOT_BONUS_BLOCKS", "fortune", 3);
    public static final Enchantment ARROW_DAMAGE = register("ARROW_DAMAGE", "power", 5);
    public static final Enchantment ARROW_INFINITE = register("ARROW_INFINITE", "infinity", 1);
    public static final Enchantment LUCK = register("LUCK", "luck_of_the_sea", 3);
    public static final Enchantment LURE = register("LURE", "lure", 3);
    public static final Enchantment MENDING = register("MENDING", "mending", 1);

    private final NamespacedKey key;

    protected Enchantment(@NotNull NamespacedKey key) {
        this.key = key;
    }

    private static Enchantment register(String name, String key, int maxLevel) {
        Enchantment enchantment = new EnchantmentWrapper(key, name, maxLevel);
        BY_KEY.put(enchantment.getKey(), enchantment);
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    @NotNull
    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @NotNull
    public abstract String getName();

    public abstract int getMaxLevel();

    public int getStartLevel() {
        return 1;
    }

    @Nullable
    public static Enchantment getByKey(@Nullable NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    @Nullable
    public static Enchantment getByName(@Nullable String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    @NotNull
    public static Enchantment[] values() {
        return BY_KEY.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + getName() + "]";
    }
}
