// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block;

import org.jetbrains.annotations.NotNull;

public interface Sign extends TileState {

    @NotNull
    String[] getLines();

    @NotNull
    String getLine(int index);

    void setLine(int index, @NotNull String line);
}
