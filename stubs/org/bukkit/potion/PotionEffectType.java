// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PotionEffectType implements Keyed {

    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = register("SPEED", "speed");
    public static final PotionEffectType SLOW = register("SLOW", "slowness");
    public static final PotionEffectType FAST_DIGGING = register("FAST_DIGGING", "haste");
    public static final PotionEffectType SLOW_DIGGING = register("SLOW_DIGGING", "mining_fatigue");
    public static final PotionEffectType INCREASE_DAMAGE = register("INCREASE_DAMAGE", "strength");
    public static final PotionEffectType HEAL = register("HEAL", "instant_health");
    public static final PotionEffectType HARM = register("HARM", "instant_damage");
    public static final PotionEffectType JUMP = register("JUMP", "jump_boost");
    public static final PotionEffectType CONFUSION = register("CONFUSION", "nausea");
    public static final PotionEffectType REGENERATION = register("REGENERATION", "regeneration");
    public static final PotionEffectType FIRE_RESISTANCE = register("FIRE_RESISTANCE", "fire_resistance");
    public static final PotionEffectType INVISIBILITY = register("INVISIBILITY", "invisibility");
    public static final PotionEffectType BLINDNESS = register("BLINDNESS", "blindness");
    public static final PotionEffectType HUNGER = register("HUNGER", "hunger");
    public static final PotionEffectType WEAKNESS = register("WEAKNESS", "weakness");
    public static final PotionEffectType POISON = register("POISON", "poison");
    public static final PotionEffectType WITHER = register("WITHER", "wither");
    public static final PotionEffectType UNLUCK = register("UNLUCK", "unluck");
    public static final PotionEffectType DOLPHINS_GRACE = register("DOLPHINS_GRACE", "dolphins_grace");

    private final String name;
    private final NamespacedKey key;

    protected PotionEffectType(@NotNull String name, @NotNull NamespacedKey key) {
        this.name = name;
        this.key = key;
    }

    private static PotionEffectType register(String name, String key) {
        PotionEffectType type = new PotionEffectType(name, NamespacedKey.minecraft(key)) {
        };
        BY_NAME.put(name, type);
        return type;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Nullable
    public static PotionEffectType getByName(@NotNull String name) {
        return BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + key + ", " + name + "]";
    }
}
