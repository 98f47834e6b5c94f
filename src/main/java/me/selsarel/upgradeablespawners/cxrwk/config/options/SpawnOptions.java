package me.selsarel.upgradeablespawners.cxrwk.config.options;

import org.jetbrains.annotations.NotNull;

/**
 * The Class SpawnOptions.
 */
public abstract class SpawnOptions {

    /**
     * Checks if is active.
     *
     * @return true, if is active
     */
    public abstract boolean isActive();
    
    /**
     * Checks if is disabled.
     *
     * @return true, if is disabled
     */
    public abstract boolean isDisabled();

    /**
     * Checks if is visible.
     *
     * @return true, if is visible
     */
    public abstract boolean isVisible();

    /**
     * Checks if is spawnable.
     *
     * @return true, if is spawnable
     */
    public abstract boolean isSpawnable();

    /**
     * Checks if is locked.
     *
     * @return true, if is locked
     */
    public abstract boolean isLocked();

    /**
     * Gets the range.
     *
     * @return the range
     */
    public abstract int getRange();

    /**
     * Gets the max amount.
     *
     * @return the max amount
     */
    public abstract int getMaxAmount();

    /**
     * Copy with.
     *
     * @param range the range
     * @param disabled the disabled
     * @return the spawn options
     */
    @NotNull
    public final SpawnOptions copyWith(int range, boolean disabled){
        // Values are read once here, so the copy is a snapshot and ignores later changes to this
        // instance. Only range and disabled are replaced.
        final boolean active = isActive();
        final boolean visible = isVisible();
        final boolean spawnable = isSpawnable();
        final boolean locked = isLocked();
        final int maxAmount = getMaxAmount();

        // The anonymous subclass returns the captured values, so the result is never null.
        return new SpawnOptions(){
            @Override
            public boolean isActive(){
                return active;
            }

            @Override
            public boolean isDisabled(){
                return disabled;
            }

            @Override
            public boolean isVisible(){
                return visible;
            }

            @Override
            public boolean isSpawnable(){
                return spawnable;
            }

            @Override
            public boolean isLocked(){
                return locked;
            }

            @Override
            public int getRange(){
                return range;
            }

            @Override
            public int getMaxAmount(){
                return maxAmount;
            }
        };
    }

}
