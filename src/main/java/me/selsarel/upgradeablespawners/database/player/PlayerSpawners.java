/*
 * Tracks the spawner ids that one player owns, plus a lazily filled map from id to block position.
 * Adding a spawner records its id and position together. Ids passed to the constructor start with
 * no positions until retrieveCoordinates asks the database for them and caches the result.
 * Removing the last id deletes the player from the database. Persisting goes through save, which
 * hands the whole object to the database's player-spawner update, while exists, saveData and
 * toJsonObject return fixed results.
 */
package me.selsarel.upgradeablespawners.database.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.holder.CoordinatesHolder;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.group.AbstractGroupTrust;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerSpawners extends me.selsarel.upgradeablespawners.player.AbstractPlayerData implements CoordinatesHolder, SpawnerPlayer {
    private final UUID uuid;
    private final Collection<Integer> spawnerIds;
    /**
     * True once positions for all ids are loaded; it starts true when the id collection is empty,
     * since there is nothing to fetch.
     */
    private boolean coordsRetrieved;
    /**
     * Id-to-position cache, replaced as a whole by the map the database returns in
     * retrieveCoordinates and kept in step by addSpawner and removeSpawner.
     */
    private Map<Integer, BlockPosition> coordinates = new HashMap<>();

    public PlayerSpawners(Player player) {
        this(player.getUniqueId());
    }

    @Override
    protected Collection<? extends AbstractGroupTrust> getGroupHolders() {
        return Collections.emptyList();
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public @NotNull CompletableFuture<Void> saveData() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public @NotNull CompletableFuture<Void> saveAndPublishToRedis() {
        // Publishing goes through the same database update as save.
        return save();
    }

    @Override
    public @NotNull JsonObject toJsonObject() {
        return new JsonObject();
    }

    public PlayerSpawners(UUID uuid) {
        this(uuid, new ArrayList<>());
    }

    public PlayerSpawners(UUID uuid, Collection<Integer> spawnerIds) {
        super(uuid);
        this.uuid = uuid;
        this.spawnerIds = spawnerIds;
        this.coordsRetrieved = spawnerIds.isEmpty();
    }

    @Override
    public @NotNull Player getPlayer() {
        // Bukkit returns null here while the player with this UUID is offline.
        return Bukkit.getPlayer(uuid);
    }

    @Override
    public @NotNull UUID getUUID() {
        return uuid;
    }

    @Override
    public void applyRole(@NotNull RoleHolder holder) {
    }

    public void addSpawner(SpawnerImpl spawner) {
        // A known id is ignored, so the collection never holds it twice and its stored position is
        // not overwritten.
        if (spawnerIds.contains(spawner.getId())) {
            return;
        }

        spawnerIds.add(spawner.getId());
        coordinates.put(spawner.getId(), spawner.getPositionData());
    }

    public void removeSpawner(int id) {
        // Collection has only remove(Object), so the int is boxed and the id is removed by value,
        // not by index.
        spawnerIds.remove(id);

        // a player without spawners is removed from the database
        if (spawnerIds.isEmpty()) {
            UpgradeableSpawners.getInstance().getDatabase().deletePlayer(uuid);
        }

        coordinates.remove(id);
    }

    @Override
    public boolean isRetrievedCoords() {
        // Also true after the last id is removed, so an emptied player never starts a database
        // load.
        return this.coordsRetrieved || spawnerIds.isEmpty();
    }

    @Override
    public CompletableFuture<Map<Integer, ? extends BlockPosition>> retrieveCoordinates() {
        if (isRetrievedCoords()) {
            return CompletableFuture.completedFuture(coordinates);
        }

        // The database gets both the ids and the current cache, and whatever map it completes with
        // becomes the new cache. Each call made before that completes starts its own load.
        return UpgradeableSpawners.getInstance().getDatabase().loadPositions(spawnerIds, coordinates).thenApply(positions -> {
            this.coordinates = positions;
            this.coordsRetrieved = true;
            return positions;
        });
    }

    @Override
    public Map<Integer, ? extends BlockPosition> getCoordinates() {
        return coordinates;
    }

    public Collection<Integer> getSpawnerIds() {
        return spawnerIds;
    }

    public JsonArray spawnerIdsToJson() {
        JsonArray array = new JsonArray();
        // Each Integer id becomes one JSON number, in the collection's iteration order.
        getSpawnerIds().forEach(array::add);
        return array;
    }

    public int getSpawnerCount() {
        return spawnerIds.size();
    }

    public CompletableFuture<Void> save() {
        return UpgradeableSpawners.getInstance().getDatabase().updatePlayerSpawners(this);
    }

    @Override
    public @NotNull JsonElement toJson() {
        return toJsonObject();
    }
}
