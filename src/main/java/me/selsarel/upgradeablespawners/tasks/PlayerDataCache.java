/*
 * Keeps an in-memory map from player UUID to PlayerInfo and, as a periodic task, refreshes stale
 * names and skins through a remote profile lookup. Online players are loaded on start, offline
 * players through loadOfflinePlayers, and updates from elsewhere arrive through updateSkins and
 * updatePlayerName. Each run builds a queue of entries whose last update is more than 2 in the "H"
 * unit of TimeUtils, fetches a batch, publishes the new names and skins as one event and hands
 * changed names to storage. Lookups that miss fall back to defaultPlayer, which must be assigned
 * before those lookups run. A rate-limit response or memory exhaustion sets cooldownUntil, so
 * later runs return at once until it passes.
 */
package me.selsarel.upgradeablespawners.tasks;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.selsarel.upgradeablespawners.util2.Pair;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.platform.Platform;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.sync.message.TeleportationType;
import me.selsarel.upgradeablespawners.core.sync.message.payload.PlayerSkinsUpdatedEvent;
import me.selsarel.upgradeablespawners.cxrwk.scheduling.ExecutorTask;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerDataCache extends ExecutorTask {
    /**
     * Concurrent because run iterates values() while other methods add and remove entries;
     * getAllPlayerData exposes this live view.
     */
    private final ConcurrentHashMap<UUID, PlayerInfo> playerCache = new ConcurrentHashMap<>();
    /**
     * Holds entries still waiting for a profile fetch; it is refilled only once fully drained, so
     * entries polled and then skipped on error wait until the next refill.
     */
    private final Queue<PlayerInfo> updateQueue = new ConcurrentLinkedQueue<>();
    /**
     * Fallback used by getPlayerData, getPlayerHead, getPlayerName, getSkinUrl and the
     * returnDefault lookups; those methods dereference it, so it must be set first.
     */
    public PlayerInfo defaultPlayer;
    /**
     * Epoch milliseconds before which run does nothing; the initial 0 never blocks a run.
     */
    private long cooldownUntil;

    public PlayerDataCache() {
        // nextInt(9) yields 0 to 8, so the first argument is one of 0, 1000, ... 8000; the second
        // is a fixed 3000.
        super(new Random().nextInt(9 ) * 1000, 3000);
    }

    @Override
    public final void start() {
        // Only a local server starts this task and the storage flush task; the loop below loads
        // online players in every case.
        if (Platform.isLocalServer()) {
            super.start();
            // Both arguments are 1000 * 60 * 60 = 3,600,000.
            ExecutorTask task = new ExecutorTask(1000 * 60 * 60, 1000 * 60 * 60) {
                @Override
                public void run() {
                    UpgradeableSpawnersCore.getInstance().getStorage().flush();
                }
            };

            task.start();
        }

        for (Player player : UpgradeableSpawnersCore.getPlatform().getAllOnlinePlayers()) {
            loadPlayer(player);
        }
    }

    /**
     * Starts the name and skin updater (once); called when the storage has loaded the player cache file.
     */
    public synchronized void startNameResolve() {
        // future is inherited; a non-null value means the task was already started, and
        // synchronized keeps concurrent callers from starting it twice.
        if (this.future == null) {
            start();
        }
    }

    public void loadPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // An already cached player is refreshed in place from the live Player instead of being
        // replaced, so existing references stay valid.
        if (playerCache.containsKey(uuid)) {
            getPlayerData(uuid).updateFromPlayer(player);
            return;
        }

        // New entries get the live name, no skin URL and true as the last argument.
        PlayerInfo info = UpgradeableSpawnersCore.getInstance().getStorage().createPlayerInfo(uuid, player.getName(), null, true);
        cachePlayer(info);
    }

    public final void updateSkins(Collection<NameSkinUpdate> updates) {
        // A cached entry is updated in place; an unknown UUID gets a new entry built from the
        // update's name and skin string.
        updates.forEach(update -> {
            PlayerInfo info = getCachedPlayer(update.uuid);
            if (info != null) {
                info.updateName(update.name);
                try {
                    info.setSkin(new URL(update.skinUrl));
                } catch (MalformedURLException e) {
                    UpgradeableSpawnersCore.error("Received malformed skin url of player", e);
                }

                info.markUpdated();
                // Dropped from the pending queue so run does not fetch a profile that was just
                // refreshed.
                updateQueue.remove(info);
            } else {
                PlayerInfo created = UpgradeableSpawnersCore.getInstance().getStorage().createPlayerInfo(update.uuid, update.name, update.skinUrl, true);
                cachePlayer(created);
                created.markUpdated();
            }
        });
    }

    public void updatePlayerName(Pair<UUID, String> update) {
        PlayerInfo info = getCachedPlayer(update.getKey());
        if (info != null) {
            // Only unresolved entries are renamed, and the literal "unresolved" never overwrites a
            // name; a resolved entry keeps its name whatever arrives.
            if (!info.isResolved() && !update.getValue().equals("unresolved")) {
                info.updateName(update.getValue());
            }

            return;
        }

        // An unknown UUID is cached with the given value as its name, even when that value is
        // "unresolved".
        cachePlayer(UpgradeableSpawnersCore.getInstance().getStorage().createPlayerInfo(update.getKey(), update.getValue(), null, true));
    }

    public PlayerInfo cachePlayer(PlayerInfo info) {
        // Replaces any entry with the same UUID; the argument is returned for chaining.
        playerCache.put(info.getUuid(), info);
        return info;
    }

    public boolean containsPlayer(UUID uuid) {
        return playerCache.containsKey(uuid);
    }

    @NotNull
    public ItemStack getPlayerHead(UUID uuid) {
        PlayerInfo info = playerCache.get(uuid);
        return info != null ? info.getHead() : this.defaultPlayer.getHead();
    }

    @NotNull
    public String getPlayerName(UUID uuid) {
        // A live online player's name takes precedence over the cached one, so a rename shows
        // before the cache catches up.
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            return player.getName();
        }

        PlayerInfo info = playerCache.get(uuid);
        return info != null ? info.getName() : defaultPlayer.getName();
    }

    @NotNull
    public PlayerInfo getPlayerData(UUID uuid) {
        return playerCache.getOrDefault(uuid, this.defaultPlayer);
    }

    @NotNull
    public PlayerInfo getPlayerDataByName(@NotNull String name) {
        return findPlayerData(name, true);
    }

    public PlayerInfo findPlayerData(@NotNull String name, boolean returnDefault) {
        // Online players are matched exactly by name first; if such a player has no cache entry,
        // returnDefault false yields null without scanning the cache.
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            return returnDefault ? getPlayerData(player.getUniqueId()) : getCachedPlayer(player.getUniqueId());
        }

        // Offline lookup is a linear, case-insensitive scan; with duplicate names the first in the
        // map's iteration order wins.
        for (PlayerInfo other : playerCache.values()) {
            if (other.getName().equalsIgnoreCase(name)) {
                return other;
            }
        }

        return returnDefault ? defaultPlayer : null;
    }

    @Nullable
    public PlayerInfo findPlayerDataOrNull(@NotNull String name) {
        return findPlayerData(name, false);
    }

    @Nullable
    public PlayerInfo getCachedPlayer(UUID uuid) {
        return playerCache.get(uuid);
    }

    public Collection<PlayerInfo> getAllPlayerData() {
        return playerCache.values();
    }

    @NotNull
    public URL getSkinUrl(UUID uuid) {
        PlayerInfo info = playerCache.get(uuid);
        return info != null ? info.getSkinUrlOrDefault() : defaultPlayer.getSkinUrlOrDefault();
    }

    @NotNull
    public UUID getPlayerUuid(String name) {
        return findPlayerUuid(name, true);
    }

    public boolean hasPlayerData(UUID uuid) {
        return playerCache.containsKey(uuid);
    }

    public UUID findPlayerUuid(String name, boolean returnDefault) {
        // Unlike findPlayerData, an online player's UUID is returned even if that player has no
        // cache entry.
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            return player.getUniqueId();
        }

        for (PlayerInfo info : playerCache.values()) {
            if (info.getName().equalsIgnoreCase(name)) {
                return info.getUuid();
            }
        }

        return returnDefault ? defaultPlayer.getUuid() : null;
    }

    public void addPlayer(PlayerInfo info) {
        this.playerCache.put(info.getUuid(), info);
    }

    public void loadOfflinePlayers() {
        AbstractStorageManager storage = UpgradeableSpawnersCore.getInstance().getStorage();

        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            UUID uuid = player.getUniqueId();

            PlayerInfo info = getCachedPlayer(uuid);
            // Resolved entries are left untouched; only unknown or unresolved UUIDs are handled.
            if (info != null && info.isResolved()) {
                continue;
            }

            String name = player.getName();
            // A cached unresolved entry with a known name is renamed in place; otherwise a new
            // entry replaces it, passing whether a name is known as the last argument.
            if (name != null && info != null) {
                info.updateName(player.getName());
            } else {
                cachePlayer(storage.createPlayerInfo(uuid, name, null, name != null));
            }
        }
    }

    protected final void setCooldown(long requestCooldown) {
        // requestCooldown is in seconds; for example 30 sets cooldownUntil to now plus 30,000 ms.
        this.cooldownUntil = System.currentTimeMillis() + requestCooldown * 1000;
    }

    public void removePlayer(UUID uuid) {
        this.playerCache.remove(uuid);
    }

    /**
     * Immutable carrier for one player's refreshed name and skin URL string; run builds these and
     * updateSkins consumes them.
     */
    public static class NameSkinUpdate {
        public final String name;
        public final String skinUrl;
        public final UUID uuid;

        public NameSkinUpdate(String name, String skinUrl, UUID uuid) {
            this.name = name;
            this.skinUrl = skinUrl;
            this.uuid = uuid;
        }
    }

    @Override
    public void run() {
        // While a cooldown from a rate limit or memory error is active, the whole run is skipped.
        if (this.cooldownUntil > System.currentTimeMillis()) {
            return;
        }

        try {
            if (playerCache.isEmpty()) {
                return; // nothing to update
            }

            // Rebuilt only after the previous batch is fully consumed, from enabled, non-fake
            // entries that are stale, ordered by compareByLastUpdate.
            if (updateQueue.isEmpty()) {
                // create update queue
                this.updateQueue.addAll(playerCache.values()
                        .stream()
                        .filter(p -> p.isEnabled() && !p.isFake()
                                && TimeUtils.getDurationInUnit(p.getLastUpdate().getTime(), "H") > 2)
                        .sorted(PlayerInfo::compareByLastUpdate)
                        .toList());
            }

            // execute first entries of queue
            int requests = 0;
            Collection<NameSkinUpdate> updates = new ArrayList<>();
            Collection<Pair<UUID, String>> nameChanges = new ArrayList<>();

            // requests is checked with <= 60 before incrementing, so one run polls at most 61
            // entries; the rest stay queued for later runs.
            while (!updateQueue.isEmpty() && requests <= 60) {
                PlayerInfo player = updateQueue.poll();
                requests++;

                PlayerInfo.FetchResult result;

                try {
                    // Each entry has already left the queue, so one that fails here is not retried
                    // until the queue is rebuilt.
                    result = player.fetchProfile(true);
                } catch (IOException e) {
                    UpgradeableSpawnersCore.debug("Couldn't fetch skin and name for player. Message from Mojang REST-API: " + e.getMessage() + " Player: " + player.toString());
                    continue;
                } catch (OutOfMemoryError e) {
                    UpgradeableSpawnersCore.debug("Pausing skin fetching, since resource limits reached.");
                    // 60 / 2 is 30, so fetching pauses for 30 seconds and the loop stops, leaving
                    // unpolled entries queued.
                    setCooldown(60 / 2);
                    break;
                } catch (Throwable e) {
                    UpgradeableSpawnersCore.error("Failed to update player skin URL and/or name: " + e.getMessage() + " Player: " + player.toString(), e);
                    continue;
                }

                // A 429 status ends the batch; the entry just polled is not re-queued, while
                // results gathered so far are still published below.
                if (result.response.statusCode == 429) {
                    // API Rate Limiting encountered
                    // stop querying and retry later
                    UpgradeableSpawnersCore.debug("Encountered rate limiting at Mojang skin API. Pausing for two minutes.");
                    setCooldown(60 / 2);
                    break;
                }

                // Records the entry's name and skin as they stand after fetchProfile, using
                // getSkinUrlOrDefault when no skin is set.
                updates.add(new NameSkinUpdate(player.getName(), player.getSkinUrlOrDefault().toString(), player.getUuid()));

                if (result.nameChanged) {
                    nameChanges.add(new Pair<>(player.getUuid(), player.getName()));
                }
            }

            if (!updates.isEmpty()) {
                // All updates of the batch go out as a single event; nothing is published when
                // every fetch failed or was skipped.
                UpgradeableSpawnersCore.getInstance().getCache().publish(TeleportationType.PLAYER_NAMES_SKINS_UPDATED, new PlayerSkinsUpdatedEvent(updates));
            }

            if (!nameChanges.isEmpty()) {
                // save name changes to database
                UpgradeableSpawnersCore.getInstance().getStorage().resolveNames(nameChanges).thenAccept(done -> {
                    if (done) {
                        UpgradeableSpawnersCore.info("Saved " + nameChanges.size() + " name changes to the database.");
                    }
                });
            }
        } catch (Throwable throwable) {
            // Errors outside the per-entry handling go to handleError instead of propagating out
            // of run.
            handleError(throwable, "Failed to run player name updater.");
        }
    }
}
