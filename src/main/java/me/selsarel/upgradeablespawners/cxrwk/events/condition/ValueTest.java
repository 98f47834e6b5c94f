/*
 * Abstract yes-or-no test on a single value of type T.
 */
package me.selsarel.upgradeablespawners.cxrwk.events.condition;

public abstract class ValueTest<T> {

    public abstract boolean test(T value);
}
