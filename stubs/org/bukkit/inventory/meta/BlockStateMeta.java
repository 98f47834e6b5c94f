// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.jetbrains.annotations.NotNull;

public interface BlockStateMeta extends ItemMeta {

    boolean hasBlockState();

    @NotNull
    BlockState getBlockState();

    void setBlockState(@NotNull BlockState blockState);
}
