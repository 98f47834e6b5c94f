/*
 * Persistent-data adapter that stores a stack amount as a nested data container holding a single
 * integer under the plugin's "amount" key.
 */
package me.selsarel.stacker.handler.data;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class AmountDataType implements PersistentDataType<PersistentDataContainer, StackAmount> {
    private final NamespacedKey key;

    public AmountDataType(Plugin plugin) {
        // The key is namespaced to the given plugin, so only adapters built with the same plugin
        // read the same entry.
        this.key = new NamespacedKey(plugin, "amount");
    }

    @Override
    @NotNull
    public Class<PersistentDataContainer> getPrimitiveType() {
        return PersistentDataContainer.class;
    }

    @Override
    @NotNull
    public Class<StackAmount> getComplexType() {
        return StackAmount.class;
    }

    @Override
    @NotNull
    public StackAmount fromPrimitive(PersistentDataContainer primitive, @NotNull PersistentDataAdapterContext context) {
        // A container without the key reads as an amount of 1, matching the default single-entity
        // stack.
        return new StackAmount(primitive.getOrDefault(key, INTEGER, 1));
    }

    @Override
    @NotNull
    public PersistentDataContainer toPrimitive(@NotNull StackAmount complex, PersistentDataAdapterContext context) {
        // A fresh nested container is created on each write and only the amount is set in it.
        PersistentDataContainer container = context.newPersistentDataContainer();
        container.set(key, PersistentDataType.INTEGER, complex.amount);
        return container;
    }
}
