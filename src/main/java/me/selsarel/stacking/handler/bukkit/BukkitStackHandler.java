package me.selsarel.stacking.handler.bukkit;

import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.handler.StackHandler;
import me.selsarel.stacker.handler.data.AmountDataType;
import me.selsarel.stacker.handler.data.StackAmount;
import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the stack size on the entity itself (persistent data), so stacks survive chunk unloads and restarts.
 */
public class BukkitStackHandler implements StackHandler {
    private final NamespacedKey key;
    private final AmountDataType amountType;

    public BukkitStackHandler(@NotNull Plugin plugin) {
        this.key = new NamespacedKey(plugin, "stack");
        this.amountType = new AmountDataType(plugin);
    }

    @Override
    public void onStackRemoved(@NotNull EntityStack stack) {
        // Removing the key keeps createStack from rebuilding this stack after a chunk reload or
        // restart.
        stack.getEntity().getPersistentDataContainer().remove(key);
    }

    @Override
    public boolean isStackable(@NotNull Entity entity) {
        // Players are never stacked, although they are living entities. Dropped items are the only
        // non-living type let through. The configured rules are asked only about types that pass
        // this check.
        boolean stackableType = (entity instanceof LivingEntity && !(entity instanceof Player)) || entity.getType() == EntityType.DROPPED_ITEM;
        return stackableType && StackingPlugin.getInstance().getRules().isStackable(entity);
    }

    @Override
    @Nullable
    public EntityStack createStack(@NotNull Entity entity) {
        // An entity without the key was never saved as a stack, so it gets no stack and stays a
        // single entity.
        StackAmount amount = entity.getPersistentDataContainer().get(key, amountType);
        return amount == null ? null : EntityStack.create(entity, amount);
    }

    @Override
    public void onStackAdded(@NotNull EntityStack stack) {
        saveStack(stack);
    }

    @Override
    public void saveStack(@NotNull EntityStack stack) {
        stack.getEntity().getPersistentDataContainer().set(key, amountType, stack.getHolder());
    }
}
