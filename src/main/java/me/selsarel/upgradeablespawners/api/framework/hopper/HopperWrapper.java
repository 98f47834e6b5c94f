package me.selsarel.upgradeablespawners.api.framework.hopper;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * A hopper that items can be put into, vanilla or from another plug-in.
 */
public interface HopperWrapper {
    /**
     * @return the part of the item that didn't fit, or null if all of it was added
     */
    @Nullable
    ItemStack addItem(ItemStack item, boolean async);

    boolean isFull();
}
