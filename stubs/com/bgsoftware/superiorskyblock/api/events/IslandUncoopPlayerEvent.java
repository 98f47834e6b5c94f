// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IslandUncoopPlayerEvent extends IslandEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    @Nullable
    private final SuperiorPlayer player;
    private final SuperiorPlayer target;
    private boolean cancelled;

    public IslandUncoopPlayerEvent(Island island, @Nullable SuperiorPlayer player, SuperiorPlayer target) {
        super(island);
        this.player = player;
        this.target = target;
    }

    /**
     * @return who removed the coop player, null when it was not a player
     */
    @Nullable
    public SuperiorPlayer getPlayer() {
        return player;
    }

    public SuperiorPlayer getTarget() {
        return target;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
