// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.events.land.claiming.selection;

import java.util.UUID;

import me.selsarel.lands.api.blockworks.Selection;
import me.selsarel.lands.api.land.Land;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The chunks of a selection are unclaimed from a land.
 */
public class LandUnclaimSelectionEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Land land;
    @Nullable
    private final UUID playerUID;
    private final Selection selection;

    public LandUnclaimSelectionEvent(@NotNull Land land, @Nullable UUID playerUID, @NotNull Selection selection) {
        this.land = land;
        this.playerUID = playerUID;
        this.selection = selection;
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
    public Selection getSelection() {
        return selection;
    }

    public boolean isChunkAffected(@NotNull World world, int chunkX, int chunkZ) {
        return selection.containsChunk(world, chunkX, chunkZ);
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
