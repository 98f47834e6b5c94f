// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.jetbrains.annotations.NotNull;

public interface BlockData extends Cloneable {

    @NotNull
    Material getMaterial();

    @NotNull
    String getAsString();

    @NotNull
    BlockState createBlockState();

    @NotNull
    BlockData clone();
}
