/*
 * Base for stacks whose count lives in a shared StackAmount holder, with subclasses supplying the
 * limit, naming, saving and debug output. setAmount writes the holder, then calls updateName and
 * then save, so the shown name and the stored state follow every change made through it.
 */
package me.selsarel.stacker.stack;

import me.selsarel.spawn.SpawnTarget;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.stacker.handler.data.StackAmount;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractStack<T> implements SpawnTarget {
    protected final StackAmount holder;

    public AbstractStack(@NotNull StackAmount holder) {
        this.holder = holder;
    }

    public final boolean hasSpace() {
        return getAmount() < getMaxAmount();
    }

    public abstract void setValue(T value);

    public final int getSpaceLeft() {
        // Clamped at zero, so an amount over the limit, e.g. 160 with a limit of 150, gives 0
        // rather than -10.
        return Math.max(0, getMaxAmount() - getAmount());
    }

    public abstract double distanceTo(@NotNull BlockPosition position);

    public abstract int getMaxAmount();

    @Override
    public final int getAmount() {
        return holder.getAmount();
    }

    public abstract void save();

    protected abstract void debug(String message);

    public abstract void updateName();

    public void setAmount(int amount) {
        debug("Setting amount: " + amount);
        holder.setAmount(amount);
        updateName();
        save();
    }

    @NotNull
    public final StackAmount getHolder() {
        return holder;
    }
}
