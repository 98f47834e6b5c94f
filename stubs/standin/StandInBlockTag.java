// Stand-in host (Bukkit server): a material tag, the set of materials whose names match a rule.
package standin;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.jetbrains.annotations.NotNull;

public final class StandInBlockTag implements Tag<Material> {

    private final NamespacedKey key;
    private final Set<Material> values;

    private StandInBlockTag(@NotNull String key, @NotNull Predicate<String> rule) {
        this.key = NamespacedKey.minecraft(key);
        Set<Material> set = EnumSet.noneOf(Material.class);
        // Members are chosen by testing each material's enum name against the rule, whereas Bukkit
        // takes a tag's contents from the server's data.
        for (Material material : Material.values()) {
            if (rule.test(material.name())) {
                set.add(material);
            }
        }
        this.values = Collections.unmodifiableSet(set);
    }

    @NotNull
    public static Tag<Material> of(@NotNull String key, @NotNull Predicate<String> rule) {
        return new StandInBlockTag(key, rule);
    }

    @NotNull
    @Override
    public Set<Material> getValues() {
        return values;
    }

    @NotNull
    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
