package me.selsarel.upgradeablespawners.api.framework.hopper;

import org.jetbrains.annotations.Nullable;

/**
 * Something that can pass items into a hopper next to it.
 */
public interface HopperConnection {
    /**
     * @return the connected hopper, or null if there is none
     */
    @Nullable
    HopperWrapper getHopper();
}
