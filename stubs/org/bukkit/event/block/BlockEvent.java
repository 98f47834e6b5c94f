// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class BlockEvent extends Event {

    protected Block block;

    public BlockEvent(@NotNull Block theBlock) {
        this.block = theBlock;
    }

    @NotNull
    public final Block getBlock() {
        return block;
    }
}
