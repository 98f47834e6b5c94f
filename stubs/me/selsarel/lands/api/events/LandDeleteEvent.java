// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandDeleteEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Land land;
    @Nullable
    private final UUID playerUID;

    public LandDeleteEvent(@NotNull Land land, @Nullable UUID playerUID) {
        this.land = land;
        this.playerUID = playerUID;
    }

    @NotNull
    public Land getLand() {
        return land;
    }

    @Nullable
    public UUID getPlayerUID() {
        return playerUID;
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
