/*
 * Contract through which the world manager decides which entities can stack, builds a new stack
 * for an entity, and is notified when a stack is added or removed.
 */
package me.selsarel.stacker.handler;

import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StackHandler {
    void onStackRemoved(@NotNull EntityStack stack);

    boolean isStackable(@NotNull Entity entity);

    @Nullable
    EntityStack createStack(@NotNull Entity entity);

    void onStackAdded(@NotNull EntityStack stack);

    void saveStack(@NotNull EntityStack stack);
}
