/*
 * Concrete EntityStack with no added behavior, built with a given StackAmount or with the
 * StackAmount of 1 that EntityStack's one-argument constructor supplies.
 */
package me.selsarel.stacker.stack.plain;

import me.selsarel.stacker.handler.data.StackAmount;
import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;

public class PlainEntityStack extends EntityStack {
    public PlainEntityStack(@NotNull Entity entity, StackAmount amount) {
        super(entity, amount);
    }

    public PlainEntityStack(@NotNull Entity entity) {
        super(entity);
    }
}
