/*
 * Keeps one player's record: UUID, a platform profile holding name and skin textures, a head item,
 * per-reward progress counters, the logout time and the playtime in seconds. A record is built
 * either from a JSON object or from a UUID and an optional name, and `toJsonObject` writes the
 * persisted fields back in the same key layout. It is refreshed from an online `Player` through
 * `updateFromPlayer`, or from the Mojang session server through `fetchProfile`, which may replace
 * the name and the skin. Playtime is read from the player statistic once by `getPlaytime`, then
 * grows through `updatePlaytime`, which adds the seconds since `lastCheck` while the player is
 * online. `lastCheck` is shared by `updateFromPlayer`, `getPlaytime`, `updatePlaytime` and
 * `recordLogout`.
 */
package me.selsarel.upgradeablespawners.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.skins.SkinProvider;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.tasks.TimeRewardTask;
import me.selsarel.upgradeablespawners.core.util2.HttpUtils;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PlayerInfo {
    /**
     * One shared ItemStack instance serves as the head of every record until `updateHead` assigns
     * a head built from a skin.
     */
    private static final ItemStack DEFAULT_HEAD = new ItemStack(Material.PLAYER_HEAD);
    /**
     * Maps each reward key to its accumulated value; entries are created by `addProgress` or
     * `resetProgress` and read with 0 as the default.
     */
    private final Map<String, Long> progress = new HashMap<>();
    private final UUID uuid;
    /**
     * Starts at epoch 0, so a record never marked updated sorts before updated ones in
     * `compareByLastUpdate`; it is changed in place with `setTime`, and `getLastUpdate` returns
     * this same object.
     */
    private final Timestamp lastUpdate = new Timestamp(0);
    protected ItemStack head = DEFAULT_HEAD;
    /**
     * 0 means the logout time is unknown; `getLastSeenTime` fills it in lazily.
     */
    private long logoutTime;
    private static final URL DEFAULT_SKIN;
    private boolean enabled = true;
    private boolean resolved;
    private boolean playtimeLoaded;
    private long playtime = 0;
    private PlayerProfile profile;
    public static final String UNRESOLVED_NAME = "unresolved";

    /**
     * Requires the "id" and "name" keys, while "skin", "progress" and "logout" are optional; even
     * though resolved is passed as true, the delegated constructor clears it when the name equals
     * `UNRESOLVED_NAME`.
     */
    public PlayerInfo(JsonObject input) {
        this(
                UUID.fromString(input.get("id").getAsString()),
                input.get("name").getAsString(), input.has("skin") ? input.get("skin").getAsString() : null, true
        );

        if (input.has("progress")) {
            JsonObject rewards = input.getAsJsonObject("progress");
            for (Map.Entry<String, JsonElement> entry : rewards.entrySet()) {
                // `getAsLong` throws if a progress value is not numeric, which aborts
                // construction.
                progress.put(entry.getKey(), entry.getValue().getAsLong());
            }
        }

        if (input.has("logout")) {
            logoutTime = input.get("logout").getAsLong();
        } else {
            // not recorded
            logoutTime = 0;
        }

        initFromOnline();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void initFromOnline() {
        // check if player is online
        Player player = getPlayer();

        if (player != null) {
            updateFromPlayer(player);
        }
    }

    public final boolean isResolved() {
        return resolved;
    }

    public PlayerInfo(UUID uuid, @Nullable String profileName, boolean resolved) {
        this(uuid, profileName, null, resolved);
    }

    protected PlayerInfo(UUID uuid, @Nullable String profileName, @Nullable String skinUrl, boolean resolved) {
        this.uuid = Objects.requireNonNull(uuid, "UUID can't be null");
        // For example, resolved true with the name "unresolved" still yields false, and a null
        // name also yields false.
        this.resolved = resolved && (profileName != null && !profileName.equals(UNRESOLVED_NAME));
        // A null name is stored as `UNRESOLVED_NAME`, and longer names are cut to 16 characters
        // before the profile is created.
        this.profile = UpgradeableSpawnersCore.getPlatform().createPlayerProfile(uuid, profileName == null ? UNRESOLVED_NAME : StringUtil.truncate(profileName, 16));

        if (skinUrl != null) {
            // set skin
            try {
                URL skin = new URL(skinUrl);
                this.profile.getTextures().setSkin(skin);
                updateHead(skin);
            } catch (MalformedURLException e) {
                UpgradeableSpawnersCore.warn("Invalid skin URL for player: " + uuid.toString() + " URL: " + skinUrl);
            }

            // The record counts as freshly updated only when both a skin and a name were given.
            if (profileName != null) {
                lastUpdate.setTime(System.currentTimeMillis());
            }
        }

        initFromOnline();
    }

    public void addProgress(long value) {
        // Zero and negative amounts are ignored.
        if (value < 1) {
            return;
        }

        // The same amount is added to every reward key, so all counters grow together until
        // `resetProgress` zeroes one of them.
        for (String key : TimeRewardTask.rewardKeys) {
            if (progress.containsKey(key)) {
                progress.replace(key, progress.get(key) + value);
            } else {
                progress.put(key, value);
            }
        }
    }

    /**
     * Resolved records always sort above unresolved ones; among records of equal resolved state,
     * the one with the later `lastUpdate` sorts higher, and equal times return 0.
     */
    public int compareByLastUpdate(@NotNull PlayerInfo other) {
        if (!other.resolved) {
            if (resolved) {
                // player is resolved
                return 1;
            }
        } else if (!resolved) {
            // player is not resolved
            return -1;
        }

        if (other.lastUpdate.before(lastUpdate)) {
            return 1;
        } else if (other.lastUpdate.after(lastUpdate)) {
            return -1;
        } else {
            return 0;
        }
    }

    public long getPlaytime(TimeUnit unit) {
        if (!playtimeLoaded) {
            Player player = Bukkit.getPlayer(uuid);

            if (player == null) {
                // `PLAY_ONE_MINUTE` counts game ticks, and dividing by 20 gives seconds; for
                // example, 72000 ticks becomes 3600 seconds.
                playtime = Bukkit.getOfflinePlayer(uuid).getStatistic(Statistic.PLAY_ONE_MINUTE) / 20;
            } else {
                playtime = player.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20;
                // Starting the checkpoint here means later `updatePlaytime` calls add only the
                // time after this read.
                lastCheck = System.currentTimeMillis(); // the statistic holds the session so far
            }
            playtimeLoaded = true;
        } else {
            // After the first load, each call adds the seconds elapsed since the last checkpoint.
            updatePlaytime(false);
        }

        // playtime is stored in seconds
        return unit.convert(playtime, TimeUnit.SECONDS);
    }

    @NotNull
    public final PlayerProfile getProfile() {
        return profile;
    }

    @NotNull
    public ItemStack getHead() {
        return head;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public long getLastSeenTime() {
        return getLastSeenTime(true);
    }

    public long getLastSeenTime(boolean force) {
        // The lookup runs only while the logout time is unknown; once a value is stored it is
        // returned unchanged.
        if (logoutTime == 0) {
            Player player = Bukkit.getPlayer(uuid);

            if (player == null) {
                OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);

                if (offline.hasPlayedBefore()) {
                    try {
                        // `getLastSeen` is absent from older server APIs, so a `NoSuchMethodError`
                        // falls back to `getLastPlayed`.
                        logoutTime = offline.getLastSeen();
                    } catch (NoSuchMethodError e) {
                        logoutTime = offline.getLastPlayed();
                    }
                }

                // When the time is still unknown, force returns the current time without storing
                // it, while non-force calls return 0.
                if (force && logoutTime == 0) {
                    // logout time could not be proved
                    return System.currentTimeMillis();
                }
            } else {
                // For an online player, the current time is stored and later calls return this
                // stored value.
                logoutTime = System.currentTimeMillis();
            }
        }

        return logoutTime;
    }

    @NotNull
    public String getName() {
        Player player = Bukkit.getPlayer(uuid);

        // The live name of an online player takes precedence over the name stored in the profile.
        if (player != null) {
            return player.getName();
        } else {
            String name = profile.getName();
            return name == null ? UNRESOLVED_NAME : name;
        }
    }

    @Nullable
    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }

    public long getProgress(String key) {
        return progress.getOrDefault(key, 0L);
    }

    @NotNull
    public UUID getUuid() {
        return uuid;
    }

    public final void markLogout() {
        recordLogout();
    }

    private long lastCheck = 0;

    public final void updateFromPlayer(Player player) {
        // Resets the playtime checkpoint so time before this call is not added by
        // `updatePlaytime`.
        lastCheck = System.currentTimeMillis();
        updateName(player.getName());
    }

    public void resetProgress(String key) {
        progress.put(key, 0L);
    }

    public boolean isPlayerValid() {
        return isRealPlayer();
    }

    private boolean isRealPlayer() {
        String name = getName();
        // Records are excluded when they carry the placeholder name, the name "Steve", or either
        // reserved storage UUID.
        return !name.equals(UNRESOLVED_NAME) && !name.equals("Steve") && !uuid.equals(AbstractStorageManager.RESERVED_UUID) && !uuid.equals(AbstractStorageManager.CONSOLE_UUID);
    }

    public boolean isRecent() {
        if (!resolved) {
            return false;
        }

        if (!isRealPlayer()) {
            return false;
        }

        // Because the forced `getLastSeenTime` returns the current time when logout is unknown,
        // such a resolved, real player counts as recent.
        return TimeUtils.getDurationInUnit(getLastSeenTime(), "d") < 7;
    }

    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", getUuid().toString());
        obj.addProperty("name", getName());
        // Written even when it is 0; the JSON constructor reads 0 back as unknown.
        obj.addProperty("logout", logoutTime);

        URL skinUrl = getSkinUrl();
        if (skinUrl != null) {
            obj.addProperty("skin", skinUrl.toString());
        }

        // Progress is written only when reward intervals exist; zero entries and keys absent from
        // `rewardIntervals` are dropped, and an empty object is omitted.
        if (TimeRewardTask.rewardIntervals != null) {
            JsonObject progressInfo = new JsonObject();

            for (Map.Entry<String, Long> entry : progress.entrySet()) {
                if (entry.getValue() != 0 && TimeRewardTask.rewardIntervals.containsKey(entry.getKey())) {
                    progressInfo.addProperty(entry.getKey(), entry.getValue());
                }
            }

            if (progressInfo.size() != 0) {
                obj.add("progress", progressInfo);
            }
        }

        return obj;
    }

    @Override
    public String toString() {
        return "PlayerInfo{id=\"" + uuid.toString() + "\",current-name=\"" + getName() + "}";
    }

    private void updateHead(@Nullable URL skin) {
        if (skin != null) {
            head = ItemUtil.createMaterialOrHead(skin.toString());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    static {
        try {
            DEFAULT_SKIN = new URL("https://textures.minecraft.net/texture/31f477eb1a7beee631c2ca64d06f8f68fa93a3386d04452ab27f43acdf1b60cb");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param skin The URL to the skin. Needs to be valid.
     * @return true if skin was set, false if skin was already set.
     */
    public final boolean setSkin(@NotNull URL skin) {
        PlayerTextures textures = profile.getTextures();
        URL current = textures.getSkin();

        // Only URL paths are compared, so the same texture path served under another host or
        // scheme is treated as already set and returns false.
        if (current == null || !current.getPath().equals(skin.getPath())) {
            textures.setSkin(skin);
            // The modified textures are written back to the profile before the head is rebuilt.
            profile.setTextures(textures);

            updateHead(skin);
            return true;
        }

        return false;
    }

    public static boolean isFakeUuid(UUID uuid) {
        // Matches UUIDs whose upper 64 bits are all zero.
        return uuid.toString().startsWith("00000000-0000-0000");
    }

    public final boolean isFake() {
        return isFakeUuid(uuid);
    }

    public final void markUpdated() {
        lastUpdate.setTime(System.currentTimeMillis());
    }

    public final static class FetchResult {
        public final HttpUtils.HttpResponse response;
        public final boolean nameChanged;
        public final boolean skinChanged;

        public FetchResult(HttpUtils.HttpResponse response, boolean nameChanged, boolean skinChanged) {
            this.response = response;
            this.nameChanged = nameChanged;
            this.skinChanged = skinChanged;
        }
    }

    /**
     * Lets checked exceptions from parsing and the request escape without being declared.
     */
    @SneakyThrows
    public FetchResult fetchProfile(boolean useCache) throws IOException {
        // The update time is stamped before the request, so a failed or empty fetch still moves
        // this record later in `compareByLastUpdate`.
        markUpdated();

        // request session
        HttpUtils.HttpResponse response = HttpUtils.requestUrl("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid.toString().replace("-", "") + "?unsigned=false", useCache);
        boolean updateName = false;
        boolean updatedSkin = false;

        // Only 200 and 204 are handled; any other status returns a result with both flags false.
        switch (response.statusCode) {
            case 200: // success
                JsonElement json = JsonParser.parseString(response.body);

                if (!json.isJsonNull()) {
                    JsonObject obj = json.getAsJsonObject();

                    // The response must contain a "name" key, or `get` returns null and
                    // `getAsString` fails.
                    if (updateName(obj.get("name").getAsString())) {
                        updateName = true;
                    }

                    boolean set = false;

                    // only the first provider that returns a skin is used
                    for (SkinProvider provider : SkinProvider.providers) {
                        // Providers are tried in list order; a skin applied this way leaves
                        // `skinChanged` false.
                        URL skin = provider.getSkinUrl(uuid);
                        if (skin == null) {
                            continue;
                        }

                        try {
                            setSkin(skin);

                            set = true;
                        } catch (ConcurrentModificationException ignored) {

                        } catch (IllegalArgumentException e) {
                            UpgradeableSpawnersCore.warn("Got invalid player head texture. This is not a plugin issue. You likely use some sort of authlib-injector, which is not compatible with your server API."
                                    + " Error: " + e.getMessage());
                        }

                        // The loop stops after the first provider that returns a URL, even if
                        // applying its skin threw.
                        break;
                    }

                    if (!set) {
                        // use default method if no provider is present
                        JsonArray properties = obj.getAsJsonArray("properties");
                        String texture = null;

                        for (JsonElement parent : properties) {
                            JsonObject entry = parent.getAsJsonObject();

                            if (!entry.has("name") || !entry.get("name").getAsString().equalsIgnoreCase("textures")) {
                                // not skin data
                                continue;
                            }

                            if (entry.has("value")) {
                                texture = entry.get("value").getAsString();
                            }

                            break;
                        }

                        if (texture != null) {
                            byte[] base64 = Base64.getDecoder().decode(texture);
                            JsonObject textureStuff = JsonParser.parseString(new String(base64)).getAsJsonObject();
                            JsonObject addStuff = textureStuff.get("textures").getAsJsonObject();
                            JsonObject skin = addStuff.getAsJsonObject("SKIN");
                            // A missing SKIN object leaves the skin untouched.
                            String url = skin == null ? null : skin.get("url").getAsString();

                            try {
                                // `updatedSkin` is set only when `setSkin` reports an actual
                                // change.
                                if (url != null && setSkin(new URL(url))) {
                                    updatedSkin = true;
                                }
                            } catch (ConcurrentModificationException ignored) {
                            }
                        }
                    }
                }

                break;


            case 204: // no content
                // A 204 response disables the record.
                setEnabled(false);
                break;
        }

        return new FetchResult(response, updateName, updatedSkin);
    }

    @Nullable
    private URL getSkinUrl() {
        return profile.getTextures().getSkin();
    }

    @NotNull
    public final URL getSkinUrlOrDefault() {
        URL skin = getSkinUrl();
        // Falls back to the fixed texture URL built in the static initializer.
        return skin == null ? DEFAULT_SKIN : skin;
    }

    public boolean updateName(String newName) {
        if (newName == null) {
            return false;
        }

        // Newlines are removed and the name is trimmed before truncation; for example, "  Alex\n"
        // becomes "Alex".
        newName = StringUtil.truncate(newName.replace("\n", "").trim(), 16);

        // The comparison ignores case, so "alex" against "Alex" changes nothing; a null profile
        // name always counts as a change.
        if (!newName.equalsIgnoreCase(profile.getName())) {
            String current = profile.getName();
            URL skinUrl = getSkinUrl();

            // The new profile has no textures, so the skin read just before this is reapplied
            // below.
            profile = UpgradeableSpawnersCore.getPlatform().createPlayerProfile(uuid, newName);
            resolved = true;

            // Storage receives the old name so it can re-index this record.
            UpgradeableSpawnersCore.getInstance().getStorage().onNameChanged(this, current);

            if (skinUrl != null) {
                // make sure to update head skin as well
                setSkin(skinUrl);
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean hasProgress() {
        for (Map.Entry<String, Long> entry : progress.entrySet()) {
            if (entry.getValue() > 0) {
                return true;
            }
        }

        return false;
    }

    public final boolean isOnline() {
        return Bukkit.getPlayer(uuid) != null;
    }

    public final long updatePlaytime(boolean includeTimeToLastTimeRewardTask) {
        // Parsed as `(!include && !tracking) || !online`: offline players always get 0, and an
        // online player who is not being tracked gets 0 unless include is true.
        if (!includeTimeToLastTimeRewardTask && !isPlaytimeTracking() || !isOnline()) {
            return 0;
        }

        // Elapsed seconds since `lastCheck` are added, then the checkpoint advances so the same
        // interval is not counted twice.
        long time = TimeUtils.getDurationSeconds(lastCheck);
        playtime += time;
        lastCheck = System.currentTimeMillis();
        return time;
    }

    private boolean isPlaytimeTracking() {
        // Tracking requires both a loaded statistic and a checkpoint set by `getPlaytime` or
        // `updateFromPlayer`.
        return playtimeLoaded && lastCheck > 0;
    }

    private void recordLogout() {
        // Logout is stamped first, then the session's remaining playtime is added while the player
        // is still reported online.
        this.logoutTime = System.currentTimeMillis();
        updatePlaytime(false);
    }
}
