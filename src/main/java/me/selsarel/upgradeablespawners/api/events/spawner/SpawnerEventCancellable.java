/*
 * Holds the spawner and the optional causing player that the cancellable spawner events share, and
 * fills in the data the plug-in event framework asks for: expression variables, affected players
 * by group, and one log line. All three read the spawner at call time. Each resolves the player
 * through getBukkitPlayer, so an absent SpawnerPlayer, or one whose getPlayer gives null, leaves
 * the player entries out. Subclasses call these methods first and then add their own entries, as
 * the delete event does with its reason. The cancelled flag starts false and only setCancelled
 * changes it.
 */
package me.selsarel.upgradeablespawners.api.events.spawner;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.blockwork.Coordinate;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.events.PluginEvent;
import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.api.spawner.Spawner;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cancellable event about a spawner, caused by a player or by the plug-in itself.
 */
public abstract class SpawnerEventCancellable extends PluginEvent implements Cancellable {
    @NotNull
    private final Spawner spawner;
    @Nullable
    private final SpawnerPlayer player;
    private boolean cancelled;

    public SpawnerEventCancellable(@NotNull Spawner spawner, @Nullable SpawnerPlayer player) {
        this.spawner = spawner;
        this.player = player;
    }

    @NotNull
    public Spawner getSpawner() {
        return spawner;
    }

    /**
     * @return the player that caused the event, or null if the plug-in did
     */
    @Nullable
    public SpawnerPlayer getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Nullable
    private Player getBukkitPlayer() {
        // Gives null both when no player caused the event and when the SpawnerPlayer yields no
        // Bukkit Player.
        return player == null ? null : player.getPlayer();
    }

    @Override
    public void setExpressionVariables(@NotNull ImmutableMap.Builder<String, Object> builder) {
        Coordinate coordinate = spawner.getCoordinate();
        builder.put("entity", spawner.getEntityType().toString());
        builder.put("status", spawner.getStatus().toString());
        builder.put("owner", spawner.getOwnerName());
        builder.put("owner_uuid", spawner.getOwner().toString());
        // Only a BlockPosition knows its world, so a plain Coordinate gives no "world" variable;
        // x, y and z are put in both cases.
        if (coordinate instanceof BlockPosition) {
            builder.put("world", ((BlockPosition) coordinate).getWorld().getName());
        }
        builder.put("x", coordinate.getX());
        builder.put("y", coordinate.getY());
        builder.put("z", coordinate.getZ());

        Player bukkitPlayer = this.getBukkitPlayer();
        // The player keys are left out rather than set to null, because ImmutableMap.Builder
        // throws on null values.
        if (bukkitPlayer != null) {
            builder.put("player", bukkitPlayer.getName());
            builder.put("player_uuid", bukkitPlayer.getUniqueId().toString());
        }
    }

    @Override
    public void setAffectedPlayers(@NotNull ImmutableMap.Builder<String, Collection<UUID>> builder) {
        Player bukkitPlayer = this.getBukkitPlayer();
        if (bukkitPlayer != null) {
            builder.put("player", Collections.singletonList(bukkitPlayer.getUniqueId()));
        }
        builder.put("owner", Collections.singletonList(spawner.getOwner()));
        // The trusted players are copied into a new list, so the map holds a snapshot rather than
        // the spawner's own collection.
        builder.put("trusted", new ArrayList<>(spawner.getTrusted()));
    }

    @Nullable
    @Override
    public String getLogInfo() {
        Coordinate coordinate = spawner.getCoordinate();
        Player bukkitPlayer = this.getBukkitPlayer();
        // A BlockPosition prints through its toString as "world, x, y, z", and any other
        // Coordinate prints as "x, y, z". For example: "...: player=none owner=... entity=ZOMBIE
        // at world, 10, 64, -3".
        return getEventName() + ": player=" + (bukkitPlayer == null ? "none" : bukkitPlayer.getName())
                + " owner=" + spawner.getOwnerName() + " entity=" + spawner.getEntityType()
                + " at " + (coordinate instanceof BlockPosition ? coordinate.toString()
                : coordinate.getX() + ", " + coordinate.getY() + ", " + coordinate.getZ());
    }
}
