// Stand-in host (Bukkit server): an attribute of a living entity (base value only, no modifiers).
package standin;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.jetbrains.annotations.NotNull;

public class StandInEntityAttribute implements AttributeInstance {

    private final Attribute attribute;
    private final double defaultValue;
    private double baseValue;

    public StandInEntityAttribute(@NotNull Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
        this.baseValue = defaultValue;
    }

    @NotNull
    @Override
    public Attribute getAttribute() {
        return attribute;
    }

    @Override
    public double getValue() {
        // The base value is returned as is, whereas Bukkit adds the attribute's modifiers to it.
        return baseValue;
    }

    @Override
    public double getDefaultValue() {
        return defaultValue;
    }
}
