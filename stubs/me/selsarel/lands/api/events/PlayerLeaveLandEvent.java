// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A player leaves a land (or one of its areas) as a member.
 */
public class PlayerLeaveLandEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Land land;
    @Nullable
    private final Area area;
    private final UUID playerUID;

    public PlayerLeaveLandEvent(@NotNull Land land, @Nullable Area area, @NotNull UUID playerUID) {
        this.land = land;
        this.area = area;
        this.playerUID = playerUID;
    }

    @NotNull
    public Land getLand() {
        return land;
    }

    @Nullable
    public Area getArea() {
        return area;
    }

    @NotNull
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
