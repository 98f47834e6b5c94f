// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.attribute;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class AttributeModifier {

    private final UUID uuid;
    private final String name;
    private final double amount;

    public AttributeModifier(@NotNull String name, double amount, @NotNull Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(@NotNull UUID uuid, @NotNull String name, double amount, @NotNull Operation operation) {
        this.uuid = uuid;
        this.name = name;
        // The operation is dropped here, but Bukkit's modifier keeps it and returns it from
        // getOperation.
        this.amount = amount;
    }

    @NotNull
    public UUID getUniqueId() {
        return uuid;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public enum Operation {
        ADD_NUMBER,
        ADD_SCALAR,
        MULTIPLY_SCALAR_1
    }
}
