// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Nameable;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Entity extends CommandSender, PersistentDataHolder, Nameable {

    @NotNull
    Location getLocation();

    @Nullable
    Location getLocation(@Nullable Location loc);

    @NotNull
    BoundingBox getBoundingBox();

    @NotNull
    World getWorld();

    @NotNull
    Chunk getChunk();

    boolean teleport(@NotNull Location location);

    boolean teleport(@NotNull Location location, @NotNull PlayerTeleportEvent.TeleportCause cause);

    boolean teleport(@NotNull Entity destination);

    @NotNull
    default CompletableFuture<Boolean> teleportAsync(@NotNull Location loc) {
        return teleportAsync(loc, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @NotNull
    default CompletableFuture<Boolean> teleportAsync(@NotNull Location loc, @NotNull PlayerTeleportEvent.TeleportCause cause) {
        // This default finishes at once through the synchronous teleport, unlike Paper, which
        // teleports asynchronously.
        return CompletableFuture.completedFuture(teleport(loc, cause));
    }

    @NotNull
    List<Entity> getNearbyEntities(double x, double y, double z);

    @NotNull
    UUID getUniqueId();

    @NotNull
    EntityType getType();

    void remove();

    boolean isDead();

    boolean isValid();

    @NotNull
    List<Entity> getPassengers();

    boolean removePassenger(@NotNull Entity passenger);

    boolean leaveVehicle();

    void setCustomNameVisible(boolean flag);

    void setPersistent(boolean persistent);

    @NotNull
    default EntityScheduler getScheduler() {
        // Always throws in this stub, unlike Paper and Folia, which return the entity's own
        // scheduler.
        throw new UnsupportedOperationException("Paper/Folia only");
    }
}
