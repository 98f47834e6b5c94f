/*
 * Adds growth and overflow merging to the base stack; grow ignores zero and negative amounts, and
 * mergeInto fills a stack only up to its limit.
 */
package me.selsarel.stacker.stack;

import me.selsarel.stacker.handler.data.StackAmount;

public abstract class StackBase<T> extends AbstractStack<T> {
    public StackBase(StackAmount holder) {
        super(holder);
    }

    public void grow(int amount) {
        if (amount > 0) {
            setAmount(getAmount() + amount);
        }
    }

    /**
     * Returns the part that did not fit: with 4 free slots and 10 offered it grows by 4 and
     * returns 6; with no free slots it returns all 10 and leaves the stack untouched.
     */
    public static int mergeInto(StackBase<?> stack, int amount) {
        int space = stack.getSpaceLeft();
        if (space == 0) {
            return amount;
        }

        if (space >= amount) {
            stack.grow(amount);
            return 0;
        }

        stack.grow(space);
        return amount - space;
    }
}
