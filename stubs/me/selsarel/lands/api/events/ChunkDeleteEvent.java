// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Land;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A chunk of a land is unclaimed.
 */
public class ChunkDeleteEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Land land;
    private final World world;
    private final int x;
    private final int z;
    @Nullable
    private final UUID playerUID;
    private final UnclaimType unclaimType;

    public ChunkDeleteEvent(@NotNull Land land, @NotNull World world, int x, int z, @Nullable UUID playerUID, @NotNull UnclaimType unclaimType) {
        this.land = land;
        this.world = world;
        this.x = x;
        this.z = z;
        this.playerUID = playerUID;
        this.unclaimType = unclaimType;
    }

    @NotNull
    public Land getLand() {
        return land;
    }

    @NotNull
    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    @Nullable
    public UUID getPlayerUID() {
        return playerUID;
    }

    @NotNull
    public UnclaimType getUnclaimType() {
        return unclaimType;
    }

    public enum UnclaimType {
        DEFAULT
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
