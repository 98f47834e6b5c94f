// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandBanPlayerEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Land land;
    @Nullable
    private final Area area;
    @Nullable
    private final UUID playerUID;
    private final UUID targetUUID;

    /**
     * @param area null when it happens for the whole land
     */
    public LandBanPlayerEvent(@NotNull Land land, @Nullable Area area, @Nullable UUID playerUID, @NotNull UUID targetUUID) {
        this.land = land;
        this.area = area;
        this.playerUID = playerUID;
        this.targetUUID = targetUUID;
    }

    @NotNull
    public Land getLand() {
        return land;
    }

    @Nullable
    public Area getArea() {
        return area;
    }

    @Nullable
    public UUID getPlayerUID() {
        return playerUID;
    }

    @NotNull
    public UUID getTargetUUID() {
        return targetUUID;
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
