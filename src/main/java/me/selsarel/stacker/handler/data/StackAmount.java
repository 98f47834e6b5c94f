/*
 * Mutable holder for a stack's entity count, where only the setter enforces a minimum of one.
 */
package me.selsarel.stacker.handler.data;

public class StackAmount {
    protected int amount;

    public void setAmount(int amount) {
        if (amount < 1) {
            throw new IllegalStateException("Amount can't be smaller than 1");
        }

        this.amount = amount;
    }

    public int getAmount() {
        return this.amount;
    }

    /**
     * Accepts any value, including zero or negatives, with no check.
     */
    public StackAmount(int amount) {
        this.amount = amount;
    }

    public static StackAmount defaultAmount() {
        return new StackAmount(1);
    }
}
