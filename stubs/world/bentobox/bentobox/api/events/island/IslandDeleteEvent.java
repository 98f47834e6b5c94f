// Stand-in for the BentoBox API (plug-in, not served by any registry here): only the members this plug-in calls.
package world.bentobox.bentobox.api.events.island;

import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import world.bentobox.bentobox.database.objects.Island;

/**
 * Unlike BentoBox's own event, this stub cannot be cancelled.
 */
public class IslandDeleteEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Island island;
    private final UUID playerUUID;

    public IslandDeleteEvent(Island island, UUID playerUUID) {
        this.island = island;
        this.playerUUID = playerUUID;
    }

    public Island getIsland() {
        return island;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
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
