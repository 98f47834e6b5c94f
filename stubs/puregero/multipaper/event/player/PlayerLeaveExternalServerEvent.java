// Stand-in for the MultiPaper API (server fork, compile-only: reached only on MultiPaper): only the members this plug-in calls.
package puregero.multipaper.event.player;

import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class PlayerLeaveExternalServerEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final UUID playerUniqueId;

    public PlayerLeaveExternalServerEvent(@NotNull UUID playerUniqueId) {
        this.playerUniqueId = playerUniqueId;
    }

    @NotNull
    public UUID getPlayerUniqueId() {
        return playerUniqueId;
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
