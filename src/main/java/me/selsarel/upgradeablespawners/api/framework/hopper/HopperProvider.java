package me.selsarel.upgradeablespawners.api.framework.hopper;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the hoppers of one kind.
 */
public interface HopperProvider {
    @NotNull
    String getName();

    boolean isEnabled();

    /**
     * @return the hopper at the block, or null if there is none
     */
    @Nullable
    HopperWrapper getHopper(@NotNull World world, int x, int y, int z);
}
