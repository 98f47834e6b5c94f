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
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Entity extends CommandSender, PersistentDataHolder, Nameable {

    @NotNull
    Location getLocation();

    @Nullable
    Location getLocation(@Nullable Location loc);

    @NotNull
    Vector getVelocity();

    void setVelocity(@NotNull Vector velocity);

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
        return CompletableFuture.completedFuture(teleport(loc, cause));
    }

    @NotNull
    List<Entity> getNearbyEntities(double x, double y, double z);

    int getEntityId();

    @NotNull
    UUID getUniqueId();

    @NotNull
    EntityType getType();

    void remove();

    boolean isDead();

    boolean isValid();

    @NotNull
    List<Entity> getPassengers();

    boolean addPassenger(@NotNull Entity passenger);

    boolean removePassenger(@NotNull Entity passenger);

    @Nullable
    Entity getVehicle();

    boolean leaveVehicle();

    int getTicksLived();

    void setCustomNameVisible(boolean flag);

    boolean isCustomNameVisible();

    void setSilent(boolean flag);

    boolean isSilent();

    void setGravity(boolean gravity);

    boolean hasGravity();

    void setInvulnerable(boolean flag);

    boolean isInvulnerable();

    void setPersistent(boolean persistent);

    boolean isPersistent();

    void setGlowing(boolean flag);

    boolean isGlowing();

    int getFireTicks();

    void setFireTicks(int ticks);

    @NotNull
    default EntityScheduler getScheduler() {
        throw new UnsupportedOperationException("Paper/Folia only");
    }
}
