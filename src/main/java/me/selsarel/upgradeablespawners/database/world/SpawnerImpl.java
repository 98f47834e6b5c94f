/*
 * Models one placed upgradeable spawner: its block position, upgrade levels, flags, purchased mob
 * options and pause status, and drives the Bukkit CreatureSpawner block state from those values.
 * Status changes are decided by evaluateStatus and carried out by setStatusInternal, which either
 * pushes levels into the block or registers an interval tracker when running, and parks the block
 * with a long delay or unregisters the tracker when pausing. spawnEntities is the spawn path: it
 * checks the interval, then kills for loot in butcher mode or spawns mobs through the stacking
 * plugin or directly, and counts the result against the period limit. Many methods must run on the
 * main thread, and the block state is loaded lazily and cached until removeFromChunk.
 */
package me.selsarel.upgradeablespawners.database.world;

import com.google.gson.JsonArray;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.blockwork.Coordinate;
import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerDeleteEvent;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.holder.ChangeSaveable;
import me.selsarel.upgradeablespawners.api.framework.hopper.HopperConnection;
import me.selsarel.upgradeablespawners.api.framework.hopper.HopperWrapper;
import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.api.spawner.Spawner;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerFlag;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.core.util2.CategorySets;
import me.selsarel.upgradeablespawners.core.util2.PluginHelper;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.hologram.HologramIntegration;
import me.selsarel.upgradeablespawners.cxrwk.hopper.HopperRegistry;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.PositionedRoleHolder;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.tracker.RedstoneSettings;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;
import me.selsarel.upgradeablespawners.spawner.chunk.SpawnerBlock;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawners;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.util.SpawnerItems;
import me.selsarel.upgradeablespawners.common.search.LocationSearch;
import me.selsarel.upgradeablespawners.menu.spawner.SpawnerMenu;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacking.util.EntitySpawnUtil;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.Lootable;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpawnerImpl extends PositionedRoleHolder implements ChangeSaveable, HopperConnection, Spawner {
    /**
     * When true, the non-stacking branch of spawnEntities trims the requested amount with
     * limitByNearbyEntities before spawning.
     */
    public static boolean evalSpawnAmountEnabled;
    /**
     * When true, a spawner switched to RUNNING has its hologram deleted, and updateHologram skips
     * running spawners, so only paused ones show text.
     */
    public static boolean hologramsHidden = false;

    /**
     * Read only by isAiRemoved, together with excludedEntityTypes, which starts empty so every
     * type counts until it is replaced.
     */
    public static boolean removeAiEnabled = true;
    public static Set<EntityType> excludedEntityTypes = Collections.emptySet();
    /**
     * Holds the coordinates, the level map and the current mob option; level reads, entity type
     * and the noConditions switch all go through it.
     */
    private final SpawnerBlock position;
    private final int databaseId;
    private final WorldSpawners spawnerWorld;
    private final HashSet<SpawnerFlag> flags;
    /**
     * The collection passed to the constructor is stored and added to in place, so the caller's
     * collection sees new purchases.
     */
    private final Collection<MobOption> purchasedMobs;
    /**
     * Public and assigned from outside this class; isSpawnerBlockPresent, evaluateStatus(true) and
     * updateHologram dereference it without a null check, so it must be set before those run.
     */
    public ChunkData chunk;
    private SpawnerStatus status;
    /**
     * Time in milliseconds of the last spawn attempt that passed the interval check in
     * spawnEntities; starts at 0, so the first attempt is never too soon.
     */
    private long lastSpawnTime;
    /**
     * Returned by removeBlockOnDelete(), which delete uses as the gate for touching the block and
     * dropping an item.
     */
    public boolean removeBlockOnDelete = false;
    @Nullable
    public RedstoneSettings intervalTracker;
    @Nullable
    private Location cachedSpawnLocation;

    /**
     * Cleared by delete and reported by exists(), so holders of a stale reference can tell the
     * spawner was removed.
     */
    private boolean valid = true;
    private CreatureSpawner creatureSpawner; // may be null
    /**
     * Assigned only in loadCreatureSpawner; isRedstonePowered reads it, so that call needs the
     * block state to have been loaded first.
     */
    private Block block;
    /**
     * Number of mobs counted in the current limit period; reset to 0 by resetPeriod and grown by
     * addSpawnedCount.
     */
    private int spawnedAmount;
    /**
     * Time of the last completed save; compareToSave orders spawners by it, oldest first.
     */
    private long lastChangeSave = System.currentTimeMillis();
    private boolean saveChange = false;
    /**
     * Start of the current limit period in milliseconds, or 0 when the status at construction was
     * not RUNNING.
     */
    private long runningSince;
    private long cachedLocationTime;
    /**
     * Fixed cube reaching 5 blocks from the spawner's block coordinates on each axis, used to
     * count nearby entities of the spawner's type.
     */
    private final BoundingBox area;
    private long lastCheckTime = System.currentTimeMillis();
    /**
     * False until activateSpawner succeeds once; while false, loading the block state also applies
     * all levels to it.
     */
    private boolean chunkLoadRequested;
    /**
     * Bukkit spawn delays are counted in ticks, so at 20 ticks per second this is 3420 seconds
     * between vanilla spawns.
     */
    private static final int PAUSED_SPAWN_DELAY = 68400; // spawn delay used while the spawner is paused
    /**
     * Minimum and maximum range passed to the stacking plugin's spawnEntitiesWithReason on the
     * stacked spawn path.
     */
    private static final int SPAWN_RANGE_MIN = 8;
    private static final int SPAWN_RANGE_MAX = 12;

    /**
     * The cast means only AbstractPlayerData instances can open the menu; any other PlayerData
     * implementation throws ClassCastException.
     */
    @Override
    public void openMenu(@NotNull PlayerData playerData) {
        new SpawnerMenu((AbstractPlayerData) playerData, this).openAsync();
    }

    /**
     * Delegates entirely to save; no separate publish step runs here.
     */
    @Override
    public @NotNull CompletableFuture<Void> saveAndPublishToRedis() {
        return save();
    }

    /**
     * Starts the period clock only for a running spawner; any paused status leaves runningSince at
     * 0.
     */
    private void updateRunningSince() {
        if (this.status == SpawnerStatus.RUNNING) {
            this.runningSince = System.currentTimeMillis();
        } else {
            this.runningSince = 0L;
        }
    }

    /**
     * In order to add new spawner
     */
    public SpawnerImpl(WorldSpawners spawnerWorld, Location location, PlayerSpawners owner, MobOption mobOption,
                       Collection<MobOption> purchasedMobs, Map<UpgradeType, Level> levels) {
        // The owner's UUID seeds the role holder; the new spawner starts unprocessed and must be
        // evaluated before it runs.
        super(owner.getUUID(), false);
        this.status = SpawnerStatus.PAUSED_NOT_INITIALIZED; // not yet initialized
        // A fresh id is taken from the database rather than supplied, unlike the loading
        // constructor below.
        this.databaseId = UpgradeableSpawners.getInstance().getDatabase().takeId();
        this.spawnerWorld = spawnerWorld;
        this.position = new SpawnerBlock(location, levels, mobOption);
        // Flags start from the configured default-settings list and are copied into a new set, so
        // toggling them does not alter the configuration list.
        this.flags = new HashSet<>(UpgradeableSpawners.getInstance().getConfiguration().getObjectList("default-settings"));
        this.purchasedMobs = purchasedMobs;
        this.area = createArea(this.position);
        // The mob the spawner is placed with always counts as purchased, so it can be switched
        // back to later.
        if (!purchasedMobs.contains(mobOption)) {
            purchasedMobs.add(mobOption);
        }
        owner.addSpawner(this);
        // A pending change with lastChangeSave 0 makes the new spawner compare as the oldest in
        // compareToSave, so it is first in line to be saved.
        this.saveChange = true;
        this.lastChangeSave = 0L;
        // Status is PAUSED_NOT_INITIALIZED here, so runningSince is set to 0.
        updateRunningSince();
    }

    public SpawnerImpl(WorldSpawners spawnerWorld, int id, SpawnerBlock position, HashSet<SpawnerFlag> flags, JsonArray json,
                       Collection<MobOption> purchasedMobs, SpawnerStatus status) {
        // Roles come from the stored JSON array instead of an owner object.
        super(parseRoles(json), false);
        // A stored RUNNING status is downgraded so the spawner is re-evaluated once its block is
        // loaded; every other stored status, including PAUSED_MANUALLY, is kept as it was.
        this.status = status == SpawnerStatus.RUNNING ? SpawnerStatus.PAUSED_NOT_INITIALIZED : status;
        this.databaseId = id;
        // Built from the parameter because this.position is not assigned until two lines later.
        this.area = createArea(position);
        this.spawnerWorld = spawnerWorld;
        this.position = position;
        this.flags = flags;
        this.purchasedMobs = purchasedMobs;
        // After the downgrade above the status can never be RUNNING here, so runningSince always
        // ends up 0 for loaded spawners.
        updateRunningSince();
    }

    /**
     * Example: a spawner at 100, 64, -20 gets the box from 95, 59, -25 to 105, 69, -15.
     */
    private static BoundingBox createArea(SpawnerBlock spawner) {
        return new BoundingBox(spawner.x - 5, spawner.y - 5, spawner.z - 5, spawner.x + 5, spawner.y + 5, spawner.z + 5);
    }

    /**
     * Read from the configuration on every call and compared with elapsed seconds in
     * isPeriodElapsed; values below 1 make every period count as elapsed.
     */
    public static long getLimitPeriodTime() {
        return UpgradeableSpawners.getInstance().getConfiguration().getTime("limit.period.time");
    }

    /**
     * Butcher mode is on either through the player-set BUTCHER flag or when the mob option forces
     * it.
     */
    public boolean isButcherMode() {
        return hasFlag(SpawnerFlag.BUTCHER) || isButcherForced();
    }

    public static boolean isAiRemoved(EntityType type) {
        return removeAiEnabled && !excludedEntityTypes.contains(type);
    }

    /**
     * Duplicates are ignored, and the spawner is marked for saving only when a mob is actually
     * added.
     */
    public void addPurchasedMob(MobOption mobOption) {
        if (this.purchasedMobs.contains(mobOption)) {
            return;
        }
        this.purchasedMobs.add(mobOption);
        this.setSaveChange();
    }

    /**
     * True once 60 or more seconds have passed since the last isSpawnerBlockPresent call or since
     * construction.
     */
    public boolean isCheckDue() {
        return TimeUtils.getDurationSeconds(this.lastCheckTime) >= 60;
    }

    /**
     * Resets the check timer before looking, so isCheckDue goes false again whatever the result.
     */
    public boolean isSpawnerBlockPresent() {
        this.lastCheckTime = System.currentTimeMillis();
        return this.chunk.getBukkitChunk().getWorld().getBlockAt(this.position.x, this.position.y, this.position.z).getType() == Material.SPAWNER;
    }

    /**
     * Counting only happens when the configured period time is above 1. Example: period amount 50,
     * spawned 48, adding 3 gives 51; if the period has not elapsed the spawner pauses with
     * PAUSED_PERIOD_AMOUNT and false is returned. Note isPeriodElapsed may itself reset the count
     * to 0 first.
     */
    public boolean addSpawnedCount(int amount) {
        long time = getLimitPeriodTime();
        if (time > 1) {
            this.spawnedAmount += amount;
            if (isPeriodAmountReached() && !this.isPeriodElapsed()) {
                this.setStatus(SpawnerStatus.PAUSED_PERIOD_AMOUNT, false); // pause if reached limit
                return false;
            }
        }
        return true;
    }

    @Override
    public BlockPosition getPosition() {
        return this.position;
    }

    @Override
    public boolean checkManagementSetting(Player player, ManagementSetting managementSetting, boolean ignoreOwnership) {
        return ((ManagementFlag) managementSetting).regionMembers && ProtectionManager.getInstance().canPlaceMaterial(player,
                this.position.toLocation(), Material.SPAWNER) || super.checkManagementSetting(player, managementSetting, ignoreOwnership);
    }

    /**
     * Has a side effect: once the period is over it calls resetPeriod, so callers such as
     * evaluateStatus and getRemainingSpawnAmount start a new period just by asking.
     */
    public boolean isPeriodElapsed() {
        long periodTime = getLimitPeriodTime();
        if (periodTime < 1) {
            return true;
        }
        if (TimeUtils.getDurationInUnit(this.runningSince, "s") >= periodTime) {
            this.resetPeriod();
            return true;
        }
        return false;
    }

    /**
     * Evaluate status.
     *
     * @param checkMaxEntities also check the entity limit of the chunk
     * @return status
     */
    public SpawnerStatus evaluateStatus(boolean checkMaxEntities) {
        // The checks run in priority order and the first match wins; for example a spawner that is
        // both over its period amount and redstone powered reports PAUSED_PERIOD_AMOUNT.
        if (this.status == SpawnerStatus.PAUSED_MANUALLY) {
            return SpawnerStatus.PAUSED_MANUALLY;
        }
        // The chunk-wide entity check is skipped when checkMaxEntities is false, as
        // setStatusInternal does when re-checking a RUNNING request.
        if (checkMaxEntities && this.chunk.isMaxEntitiesReached()) {
            return SpawnerStatus.PAUSED_AREA_MAX_ENTITIES;
        }
        // isPeriodElapsed is only reached when the amount is reached, so the period can only be
        // reset here while at its limit.
        if (this.isPeriodAmountReached() && !this.isPeriodElapsed()) {
            return SpawnerStatus.PAUSED_PERIOD_AMOUNT;
        }
        if (isNearbyEntitiesLimited() && this.isNearbyEntitiesExceeded()) {
            return SpawnerStatus.PAUSED_NEARBY_ENTITIES;
        }
        if (RedstoneSettings.pauseOnSignal && this.isRedstonePowered()) {
            return SpawnerStatus.PAUSED_REDSTONE_SIGNAL;
        }
        if (this.isButcherHopperMissing()) {
            return SpawnerStatus.PAUSED_BUTCHER_HOPPER_MISSING;
        }

        return SpawnerStatus.RUNNING;
    }

    /**
     * Only the explicit BUTCHER flag counts here; a mob option that forces butcher mode does not
     * pause for a missing hopper through this check.
     */
    protected final boolean isButcherHopperMissing() {
        return this.hasFlag(SpawnerFlag.BUTCHER) && isButcherHopperRequired() && this.getHopper() == null;
    }

    public boolean isNearbyEntitiesExceeded() {
        // With the nearby-entities feature disabled the count is 0, so this is true only if the
        // level value is 0 or below.
        return this.countNearbyEntities() >= this.getLevel(UpgradeType.NEARBY_ENTITIES).getValue();
    }

    /**
     * This switch splits two ways of spawning: when true the plugin drives spawning through an
     * interval tracker and every method that writes into the CreatureSpawner returns early; when
     * false the block's own delays and counts are set.
     */
    public final boolean isNearbyEntitiesLimited() {
        return this.position.mobOption.noConditions;
    }

    @Override
    public int compareToSave(ChangeSaveable spawner) {
        // Orders by last save time ascending, so spawners saved longest ago sort first.
        return Long.compare(this.getLastChangeSave(), spawner.getLastChangeSave());
    }

    public int getSpawnedAmount() {
        return this.spawnedAmount;
    }

    public int countNearbyEntities() {
        // Returns 0 when the feature is disabled, which makes isNearbyEntitiesExceeded and
        // limitByNearbyEntities treat the area as empty.
        if (!SpawnerConfig.getInstance().isNearbyEntitiesEnabled()) {
            return 0;
        }
        final EntityType type = this.getEntityType();

        // Only entities of exactly this spawner's type inside the fixed area are counted.
        return UpgradeableSpawnersCore.getPlatform().getNearbyEntities(spawnerWorld.getWorld(), this.getArea(),
                entity -> entity.getType() == type).size();
    }

    private BoundingBox getArea() {
        return area;
    }

    @Override
    public boolean delete(@Nullable SpawnerPlayer spawnerPlayer, @NotNull SpawnerDeleteEvent.Reason reason, boolean removeBlock,
                          boolean dropItem) {

        // Block access, events and scheduling below all need the main thread, so other threads are
        // rejected outright.
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync");
        }

        // A cancelled delete event stops everything and returns false before any data is touched.
        if (PluginHelper.callEvent(new SpawnerDeleteEvent(this, spawnerPlayer, reason))) {
            return false;
        }

        boolean success = this.removeBlockOnDelete();

        // Chunk removal is scheduled for a later tick rather than done inline.
        UpgradeableSpawnersCore.getScheduler().runTask(this::removeFromChunk);
        // Clearing the pending change before the database delete keeps a later save pass from
        // writing the spawner back.
        this.saveChange = false;
        UpgradeableSpawners.getInstance().getDatabase().deleteSpawner(this.spawnerWorld.getName(), this.getId(), this.getOwner());
        this.valid = false;

        // The block and item steps run only with a player, when removeBlockOnDelete is set and
        // while the chunk is loaded; the no-argument delete passes no player, so it never touches
        // the block.
        if (spawnerPlayer != null && success && this.isChunkLoaded()) {
            Block spawnerBlock = this.getPositionData().toLocation().getBlock();

            // A block that is no longer a spawner ends the method here, returning before the
            // hologram removal below.
            if (spawnerBlock.getType() != Material.SPAWNER) {
                return true;
            }

            // Either the block is removed, or it stays and loses the upgradeable mark, leaving a
            // plain vanilla spawner.
            if (removeBlock) {
                spawnerBlock.setType(Material.AIR);
            } else {
                CreatureSpawner creatureSpawner = this.getCreatureSpawner();
                if (creatureSpawner != null) {
                    SpawnerItems.removeUpgradeableMark(creatureSpawner);
                }
            }

            if (dropItem) {
                Player p = spawnerPlayer.getPlayer();
                // The dropped item is given to the deleting player's inventory and the anvil sound
                // plays at their location.
                this.giveSpawnerItem(p);

                World w = p.getWorld();
                w.playSound(p.getLocation(), Sound.BLOCK_ANVIL_DESTROY, 1F, 1F);
            }
        }

        HologramIntegration holos = UpgradeableSpawnersCore.getInstance().getHologramManager();

        if (holos != null) {
            holos.deleteHologram(String.valueOf(this.databaseId));
        }

        return true;
    }

    @Nullable
    public JsonArray purchasedMobsToJson() {
        // Returns null rather than an empty array when nothing was purchased; otherwise each entry
        // is the mob option's entity type name.
        if (this.purchasedMobs.isEmpty()) {
            return null;
        }

        JsonArray json = new JsonArray();

        for (MobOption option : this.purchasedMobs) {
            json.add(option.getEntityType().toString());
        }

        return json;
    }

    @Override
    public boolean exists() {
        return this.valid;
    }

    @Nullable
    public ChunkData getChunk() {
        return this.chunk;
    }

    @NotNull
    public SpawnerBlock getPositionData() {
        return this.position;
    }

    @NotNull
    public Location getLocation() {
        return this.position.toLocation();
    }

    @Override
    public int getCurrentAmountToSpawn() {
        // Takes the smaller of the spawn-amount level and what is left in the period; for example
        // level 4 with 3 remaining gives 3.
        return Math.min(this.getLevel(UpgradeType.SPAWN_AMOUNT).getValue(), this.getRemainingSpawnAmount());
    }

    @Override
    @NotNull
    public EntityType getEntityType() {
        return this.position.mobOption.entityType;
    }

    public int getId() {
        return this.databaseId;
    }

    @Override
    public long getLastChangeSave() {
        return this.lastChangeSave;
    }

    @Nullable
    public Location getCachedSpawnLocation() {
        // Entries older than 60 seconds are dropped on read, so callers never get a stale
        // location.
        if (this.cachedSpawnLocation != null && TimeUtils.getDurationSeconds(this.cachedLocationTime) > 60) {
            this.cachedSpawnLocation = null; // clear cache
        }

        return this.cachedSpawnLocation;
    }

    public void setCachedSpawnLocation(@Nullable Location cachedSpawnLocation) {
        // Each store restarts the 60-second lifetime.
        this.cachedSpawnLocation = cachedSpawnLocation;
        this.cachedLocationTime = System.currentTimeMillis();
    }

    @Override
    public @NotNull Level getLevel(@NotNull UpgradeType type) {
        return this.position.getLevel(type);
    }

    public Collection<Level> getLevels() {
        return this.position.getLevelMap().values();
    }

    public long getRunningSince() {
        return this.runningSince;
    }

    public int getPeriodAmount() {
        return this.getLevel(UpgradeType.PERIOD_AMOUNT).getValue();
    }

    public Collection<MobOption> getPurchasedMobs() {
        return purchasedMobs;
    }

    public long getRemainingPeriodTime() {
        // Returns 0 while the spawner has no chunk and never goes below 0; otherwise it is the
        // configured period minus seconds since runningSince.
        return this.getChunk() != null ? Math.max(0, getLimitPeriodTime() - TimeUtils.getDurationSeconds(this.getRunningSince())) : 0;
    }

    public int getRemainingSpawnAmount() {
        int periodAmount = this.getPeriodAmount();
        // An elapsed period also resets the counter, so the full period amount is returned;
        // otherwise the amount still allowed is the limit minus what was spawned.
        if (this.isPeriodElapsed()) {
            return periodAmount;
        } else {
            return periodAmount - this.getSpawnedAmount();
        }
    }

    public String formatRemainingTime(@Nullable PlayerData playerData) {
        return TimeUtils.formatTime(playerData, this.getRemainingPeriodTime());
    }

    @NotNull
    public Set<SpawnerFlag> getFlags() {
        return this.flags;
    }

    @Nullable
    public CreatureSpawner getCreatureSpawner() {
        // The block state is loaded and cached on first use; the cached state is returned without
        // checking the chunk again until removeFromChunk clears it.
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync");
        }

        if (creatureSpawner == null) {
            // Loading needs a loaded chunk, so an uncached call in an unloaded chunk throws
            // instead of loading it.
            if (!this.isChunkLoaded()) {
                throw new IllegalStateException("Chunk isn't loaded");
            }

            // Levels are applied during this load only before the first activation; null is
            // returned when the block is no longer a spawner.
            if (!this.loadCreatureSpawner(!this.chunkLoadRequested)) {
                return null;
            }

        }

        return creatureSpawner;
    }

    public String getWorldDataKey() {
        return this.position.getWorld().getName() + "_spawners";
    }

    public void giveSpawnerItem(Player player) {
        // The item is built for the receiving player's UUID and name, and carries the entity type,
        // purchased mobs, levels, spawned count and running-since time.
        UUID uuid = player.getUniqueId();
        ItemStack stack = SpawnerItems.createSpawnerItem(uuid.toString(), UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(uuid),
                this.getEntityType(), this.purchasedMobs, this.position.getLevelMap(), this.getSpawnedAmount(), this.getRunningSince());
        ItemUtil.giveItems(player.getInventory(), stack, 1);
    }

    @Override
    public boolean hasSaveChange() {
        return this.saveChange;
    }

    @Override
    public CompletableFuture<Void> delete() {
        // Runs the full delete without a player, so no block or item handling happens; a cancelled
        // event still yields a completed future.
        this.delete(null, SpawnerDeleteEvent.Reason.BLOCK_NOT_EXIST, true, false);
        return CompletableFuture.completedFuture(null);
    }


    public boolean hasFlag(SpawnerFlag flag) {
        return this.flags.contains(flag);
    }

    public boolean isRedstonePowered() {
        // Relies on the block field set by loadCreatureSpawner.
        return block.isBlockPowered();
    }

    public final boolean isChunkLoadRequested() {
        return this.chunkLoadRequested;
    }

    private boolean loadCreatureSpawner(boolean updateMethod) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync");
        }


        // Re-reads the block from the world each time, replacing any earlier reference.
        this.block = this.getPositionData().toLocation().getBlock();

        if (this.block.getType() != Material.SPAWNER) {
            // Deletion is scheduled at the spawner's location rather than run inline, and uses the
            // owner's player data with removeBlock and dropItem both false.
            UpgradeableSpawnersCore.getScheduler().runTaskAtLocation(this.position.toLocation(), () -> {
                UpgradeableSpawnersCore.warn("Spawner " + this.toString()
                        + " is loaded, but does not exist in the world. Deleting affected data.");

                this.delete(UpgradeableSpawners.getInstance().getDatabase().getPlayerData(this.getOwner()),
                        SpawnerDeleteEvent.Reason.BLOCK_NOT_EXIST, false, false);
            });

            return false;
        }

        // getState returns a snapshot; changes made to it reach the world only through
        // applyToSpawner's update call.
        this.creatureSpawner = (CreatureSpawner) this.block.getState();

        // Only block-driven spawners get their levels written here, and only when the caller asks
        // for it.
        if (!this.isNearbyEntitiesLimited() && updateMethod) {
            this.applyAllLevels();
        }

        return true;
    }

    /**
     * Loads the block state, then, when async is true, schedules a full status refresh 100
     * milliseconds later that also reapplies all levels and optionally the entity type.
     */
    public boolean activateSpawner(boolean async, boolean setType) {
        Location location = this.getPositionData().toLocation();

        if (!this.loadCreatureSpawner(!this.chunkLoadRequested)) {
            return false;
        }

        if (async) {
            UpgradeableSpawnersCore.getScheduler()
                    .runTaskAtLocationLater(location, () -> refreshStatus(true, false, true, setType), 100, TimeUnit.MILLISECONDS);
        }

        // Set only after a successful load, so later loads stop reapplying all levels to the
        // block.
        this.chunkLoadRequested = true;
        return true;
    }

    public SpawnerStatus setStatusAfterEvaluation(boolean considerSame, boolean ignoreManual) {
        // Evaluates with the chunk entity check and hands the result over without re-evaluating a
        // RUNNING result.
        return this.setStatusInternal(this.evaluateStatus(true), considerSame, ignoreManual, false, false, false);
    }

    public void refreshStatus(boolean considerSame, boolean ignoreManual, boolean setTime, boolean setType) {
        // Same as setStatusAfterEvaluation, but with setTime and setType passed through, so a
        // RUNNING result can reapply all levels.
        this.setStatusInternal(this.evaluateStatus(true), considerSame, ignoreManual, false, setTime, setType);
    }

    public boolean isChunkLoaded() {
        // Only asks the world whether the chunk is loaded; it never loads it.
        return this.position.world.isChunkLoaded(this.position.getChunkX(), this.position.getChunkZ());
    }

    public boolean removeBlockOnDelete() {
        return this.removeBlockOnDelete;
    }

    public boolean isPaused() {
        return this.status != SpawnerStatus.RUNNING;
    }

    public final boolean isPausedAutomatically() {
        // True for every pause except a manual one, meaning the spawner may resume on its own once
        // conditions clear.
        return this.status != SpawnerStatus.RUNNING && this.status != SpawnerStatus.PAUSED_MANUALLY;
    }

    public void registerIntervalTracker() {
        // Interval trackers are used only by spawners whose noConditions switch is on, and only
        // one registration is made while a tracker is held.
        if (!this.isNearbyEntitiesLimited()) {
            return; // disabled
        }

        if (this.intervalTracker == null) {
            UpgradeableSpawners.getInstance().intervalTrackers.addSpawner(this);
        }
    }

    public void addToChunkSpawners() {
        int x = this.position.getChunkX();
        int z = this.position.getChunkZ();
        ChunkData chunk = this.spawnerWorld.getChunk(x, z);

        // Chunk data is created on demand, so adding the first spawner in a chunk also creates
        // that chunk's entry.
        if (chunk == null) {
            chunk = this.spawnerWorld.createChunk(x, z);
        }

        chunk.addSpawner(this);
    }

    public void setStatus(SpawnerStatus status, boolean ignoreManual) {
        // Uses useEval, so a RUNNING request is rejected when evaluateStatus(false) finds a reason
        // to stay paused.
        this.setStatusInternal(status, false, ignoreManual, true, false, false);
    }


    public SpawnerStatus setStatusInternal(SpawnerStatus status, boolean considerSame, boolean ignoreManual, boolean useEval, boolean setTime,
                                           boolean setType) {
        // Returns the new status on success and null whenever nothing was changed, which callers
        // can use to detect a refused change.
        UpgradeableSpawnersCore.debug("Trying to set status to: " + status.toString() + " spawner: " + this.toString());

        // Setting the current status again is a no-op unless considerSame asks for the values to
        // be reapplied.
        if (this.status == status && !considerSame) {
            return null;
        }

        // A manual pause can only be replaced by another manual pause unless ignoreManual is set.
        if (this.status == SpawnerStatus.PAUSED_MANUALLY && (status != SpawnerStatus.PAUSED_MANUALLY && !ignoreManual)) {
            UpgradeableSpawnersCore.debug("Is paused manually.");
            return null;
        }

        boolean updateHoloImmediately = true;

        if (status == SpawnerStatus.RUNNING) {
            // A manual pause never resumes through this path; toggleManualPause sets the status to
            // RUNNING before calling here to get past this check.
            if (this.status == SpawnerStatus.PAUSED_MANUALLY) {
                if (considerSame) {
                    this.updateHologram(true);
                }

                return null;
            }

            if (useEval) {
                // The chunk entity limit is left out of this re-check.
                SpawnerStatus evaluated = this.evaluateStatus(false);

                if (evaluated != SpawnerStatus.RUNNING) {
                    UpgradeableSpawnersCore.debug("Can't set " + SpawnerStatus.RUNNING.toString()
                            + ", because evaluated " + evaluated.toString());
                    return null;
                }
            }

            // Set values of spawner
            if (this.isNearbyEntitiesLimited()) {
                this.registerIntervalTracker();

                if (setType) {
                    this.applyEntityType(true);
                }
            } else {
                // setTime reapplies every level, interval included; otherwise only the entity type
                // is written without flushing, and applySpawnDelay flushes both with its update.
                if (setTime) {
                    this.applyAllLevels();
                } else {
                    if (setType) {
                        this.applyEntityType(false);
                    }

                    this.applySpawnDelay(this.getLevel(UpgradeType.SPAWN_INTERVAL).getValue(), true);
                }
            }
            UpgradeableSpawnersCore.debug("Set running.");
            // With holograms hidden for running spawners, the existing hologram is deleted and the
            // refresh below is skipped.
            if (hologramsHidden) {
                HologramIntegration integration = UpgradeableSpawnersCore.getInstance().getHologramManager();
                if (integration != null) {
                    integration.deleteHologram(String.valueOf(this.databaseId));
                }
                updateHoloImmediately = false;
            }
        } else {
            // isPaused still reflects the old status here because the new one is assigned only
            // afterwards, so parking only happens on a running-to-paused change.
            if (!this.isPaused()) {
                // It was running before, set critical values now;
                if (this.isNearbyEntitiesLimited()) {
                    this.unregisterIntervalTracker();
                } else {
                    // Parks a block-driven spawner with a delay of 68400 ticks so vanilla spawning
                    // effectively stops while paused.
                    this.applySpawnDelay(PAUSED_SPAWN_DELAY, true);
                }
            }
        }

        this.status = status;

        if (updateHoloImmediately) {
            this.updateHologram(true);
        }

        return status;
    }

    public void unregisterIntervalTracker() {
        // Does nothing when no tracker is held; the field itself is not cleared here.
        if (this.intervalTracker == null) {
            return; // disabled
        }

        this.intervalTracker.unregister(this);
    }

    public boolean isPeriodAmountReached() {
        int limit = this.getPeriodAmount();
        // A limit of 0 means no period cap; for example limit 50 with 50 spawned is reached.
        return limit != 0 && this.getSpawnedAmount() >= limit;
    }

    public void resetPeriod() {
        // Starts a fresh period now with nothing spawned.
        this.spawnedAmount = 0;
        this.runningSince = System.currentTimeMillis();
    }

    @Override
    public CompletableFuture<Void> save() {
        // The save runs asynchronously; only a successful completion marks the spawner saved, so a
        // failed save leaves the pending change set.
        return UpgradeableSpawners.getInstance().getDatabase().saveSpawnerAsync(this).thenRun(this::setChangeSaveTime);
    }

    @Override
    public boolean forceSaveOnShutdown() {
        return false;
    }

    public void setSpawnedAmount(int spawnedAmount) {
        // Ignored while the period limit is off, and any accepted value also restarts the period
        // clock.
        if (getLimitPeriodTime() > 1) {
            this.spawnedAmount = spawnedAmount;
            this.runningSince = System.currentTimeMillis();
        }
    }

    @Override
    public void setChangeSaveTime() {
        this.lastChangeSave = System.currentTimeMillis();
        this.saveChange = false;
    }

    public void setMobOption(MobOption option) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be called sync.");
        }

        // The new mob option is stored first, so the levels applied below use it.
        this.position.setMobOption(option);
        this.setSaveChange();

        // With the chunk unloaded only the stored data changes; the block picks it up on its next
        // load.
        if (this.isChunkLoaded()) {
            this.applyAllLevels();
            this.updateHologram(true);
        }
    }

    public void applyLevel(Level level, boolean update, boolean save, boolean checkEval) {
        // The level is stored before the switch, so anything the switch reads, such as getLevel,
        // already sees the new value.
        this.position.getLevelMap().put(level.getType(), level);

        switch (level.getType()) {
            case SPAWN_INTERVAL:
                // The interval is written only while running; a paused spawner keeps its parked
                // delay and the new value is applied on resume.
                if (!this.isPaused()) {
                    if (this.isNearbyEntitiesLimited()) {
                        this.applySpawnDelay(PAUSED_SPAWN_DELAY, update);

                        // keep the interval tracker if it already uses this interval
                        if (this.intervalTracker != null && this.intervalTracker.value == level.getValue()) {
                            break;
                        }

                        // reinitialize interval tracker
                        this.unregisterIntervalTracker();
                        this.registerIntervalTracker();

                    } else {
                        this.applySpawnDelay(level.getValue(), update);
                    }
                }

                break;
            case PERIOD_AMOUNT:
                // When asked, a raised period amount can release a spawner paused by the old
                // limit.
                if (checkEval) {
                    if (this.canResume()) {
                        this.setStatusInternal(SpawnerStatus.RUNNING, false, false, false, false, false);
                    }
                }

                break;
            case PLAYER_RANGE:
                this.applyPlayerRange(level.getValue(), update);
                break;
            case NEARBY_ENTITIES:
                this.applyNearbyEntities(level.getValue(), update);
                break;
            case SPAWN_AMOUNT:
                // The block's own spawn count is kept at 1; the spawn-amount level is used through
                // getCurrentAmountToSpawn instead.
                this.applySingleSpawnCount(update);
                break;
            default:
                // Any other upgrade type throws, which also stops applyAllLevels if the level map
                // holds such a type.
                throw new IllegalArgumentException("Invalid level type: " + level.getType());
        }

        // Callers such as applyAllLevels pass update false and flush the block and hologram once
        // afterwards.
        if (update) {
            this.updateHologram(true);
        }

        if (save) {
            this.setSaveChange();
        }
    }

    @Override
    public @NotNull SpawnerStatus getStatus() {
        return this.status;
    }

    public SpawnerStatus toggleManualPause() {
        if (this.getStatus() == SpawnerStatus.PAUSED_MANUALLY) {
            // Setting RUNNING first gets past the manual-pause guard in setStatusInternal, and the
            // old status then counts as running, so a pausing evaluation also parks the block
            // delay.
            this.status = SpawnerStatus.RUNNING;
            SpawnerStatus evaluated = this.evaluateStatus(true);
            this.setStatusInternal(evaluated, true, true, false, false, false);
            this.setSaveChange();
            // The evaluated status is returned even if setStatusInternal changed nothing.
            return evaluated;
        } else {
            this.setStatus(SpawnerStatus.PAUSED_MANUALLY, true);
            this.setSaveChange();
            return SpawnerStatus.PAUSED_MANUALLY;
        }
    }

    /**
     * Follows the pattern of the other apply methods: skipped for tracker-driven spawners or when
     * the block is missing, and flushed to the world only when update is true.
     */
    public void applyNearbyEntities(int maxNearbyEntities, boolean update) {
        if (this.isNearbyEntitiesLimited()) {
            return;
        }

        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        creatureSpawner.setMaxNearbyEntities(maxNearbyEntities);
        if (!update) {
            return;
        }

        this.applyToSpawner(creatureSpawner);
    }

    public void applyPlayerRange(int playerRange, boolean update) {
        if (this.isNearbyEntitiesLimited()) {
            return;
        }

        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        creatureSpawner.setRequiredPlayerRange(playerRange);
        if (!update) {
            return;
        }

        this.applyToSpawner(creatureSpawner);
    }

    @Override
    public void setSaveChange() {
        this.saveChange = true;
    }

    public void applySingleSpawnCount(boolean update) {
        if (this.isNearbyEntitiesLimited()) {
            return;
        }

        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        creatureSpawner.setSpawnCount(1);
        if (!update) {
            return;
        }

        this.applyToSpawner(creatureSpawner);
    }

    /**
     * Not used by applyLevel, which forces a count of 1; this writes an arbitrary count with the
     * same pattern.
     */
    public void applySpawnCount(int spawnCount, boolean update) {
        if (this.isNearbyEntitiesLimited()) {
            return;
        }

        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        creatureSpawner.setSpawnCount(spawnCount);
        if (!update) {
            return;
        }

        this.applyToSpawner(creatureSpawner);
    }

    public void applySpawnDelay(int spawnDelay, boolean update) {
        if (isNearbyEntitiesLimited()) {
            return;
        }

        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        // min must be less than max
        if (spawnDelay > creatureSpawner.getMaxSpawnDelay()) {
            creatureSpawner.setMaxSpawnDelay(spawnDelay);
            creatureSpawner.setMinSpawnDelay(spawnDelay);
        } else {
            creatureSpawner.setMinSpawnDelay(spawnDelay);
            creatureSpawner.setMaxSpawnDelay(spawnDelay);
        }

        // A delay of -1 makes the block pick a new delay between min and max, which are equal
        // here, so the next spawn waits exactly spawnDelay ticks.
        creatureSpawner.setDelay(-1);
        if (!update) {
            return;
        }
        this.applyToSpawner(creatureSpawner);
    }

    public boolean canResume() {
        // A running spawner cannot resume, so only paused ones are evaluated, including the chunk
        // entity check.
        if (!this.isPaused()) {
            return false;
        } else {
            return this.evaluateStatus(true) == SpawnerStatus.RUNNING;
        }
    }

    public static boolean isButcherHopperRequired() {
        return SpawnerConfig.getInstance().getBoolean("spawner.butcher-mode.hopper.required");
    }

    /**
     * Creates an entity of this spawner's type and drops its loot.
     *
     * @param location locationToSpawnAt
     * @param multiplier Multiplier
     */
    private void killForLoot(Location location, int multiplier, @Nullable HopperWrapper hopper) {
        // If creating the entity fails through reflection the error is ignored and entity stays
        // null, so dropLoot produces nothing unless custom drops are configured.
        Damageable entity = null;

        try {
            // The second element of the array returned by createEntity is used as the entity.
            entity = (Damageable) UpgradeableSpawnersCore.getInstance().getNmsHandler().createEntity(this.getEntityType(), location)[1];
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }

        dropLoot(location, multiplier, entity, hopper);
    }

    private void dropLoot(Location location, int times, @Nullable Damageable entity, @Nullable HopperWrapper hopper) {
        // Configured drop entries take precedence; without them the entity's own loot table is
        // used.
        if (this.position.mobOption.dropEntries == null) {
            if (entity != null) {
                if (entity instanceof Lootable) {
                    LootTable lootTable = ((Lootable) entity).getLootTable();
                    if (lootTable != null) {
                        // The loot table is rolled once with a new Random and the result
                        // multiplied, rather than rolled once per killed mob.
                        Collection<ItemStack> loot = lootTable.populateLoot(new Random(),
                                new LootContext.Builder(location).lootedEntity(entity).build());
                        loot = multiplyLoot(times, loot);

                        dropItems(location, loot, hopper);
                        return;
                    }
                }

                // Without a loot table the entity's health is set to 0 and this method drops
                // nothing itself.
                entity.setHealth(0.0D); // fallback
            }
        } else {
            Collection<ItemStack> loot = this.position.mobOption.generateDrops();
            loot = multiplyLoot(times, loot);
            dropItems(location, loot, hopper);
        }
    }

    private Collection<ItemStack> multiplyLoot(int times, Collection<ItemStack> loot) {
        Collection<ItemStack> newLoot = new ArrayList<>();

        for (ItemStack item : loot) {
            // Counts of 1 or less keep the original stacks unchanged. Example: 20 string times 5
            // gives 100, split into one stack of 64 and one of 36; 3 bones times 10 gives a single
            // stack of 30.
            if (times > 1) {
                int amount = item.getAmount() * times;
                int maxStack = item.getType().getMaxStackSize();

                while ((amount > maxStack)) {
                    ItemStack newItem = item.clone();
                    newItem.setAmount(maxStack);
                    amount -= maxStack;
                    newLoot.add(newItem);
                }

                if (amount > 0) {
                    ItemStack newItem = item.clone();
                    newItem.setAmount(amount);
                    newLoot.add(newItem);
                }
            } else {
                newLoot.add(item);
            }
        }

        return newLoot;
    }

    public boolean isButcherForced() {
        return this.position.mobOption.forceButcher;
    }

    @Override
    public final @Nullable HopperWrapper getHopper() {
        // Looks up a registered hopper using the spawner's world and block coordinates.
        return HopperRegistry.findHopper(this.spawnerWorld.world, this.position.x, this.position.y, this.position.z, 1);
    }

    private void dropItems(Location location, Collection<ItemStack> loot, @Nullable HopperWrapper hopper) {
        World world = location.getWorld();
        assert world != null;

        if (hopper == null) {
            for (ItemStack item : loot) {
                world.dropItem(location, item);
            }

            world.spawnParticle(Particle.SWEEP_ATTACK, location, 1, 0.2D, 0.0D, 0.2D);
        } else {
            for (ItemStack item : loot) {
                // Whatever addItem returns replaces the item; a non-null result is dropped on the
                // ground only when the drop-loot setting is true, otherwise it is discarded.
                item = hopper.addItem(item, true);

                // droppedOnGround
                if (item != null && SpawnerConfig.getInstance().getBoolean("spawner.butcher-mode.hopper.drop-loot")) {
                    world.dropItem(location, item);
                }
            }

            // The sweep particle plays at the kill location in both branches, whether or not a
            // hopper took the loot.
            world.spawnParticle(Particle.SWEEP_ATTACK, location, 1, 0.2D, 0.0D, 0.2D);
        }
    }

    public SpawnerState spawnAtLocation(@Nullable Location location) {
        // Spawns the capped amount from getCurrentAmountToSpawn; a null location lets
        // spawnEntities pick one.
        return this.spawnEntities(getCurrentAmountToSpawn(), location);
    }

    /**
     * Get the location to spawn entity at.
     *
     * @return SpawnLocation
     */
    protected final @NotNull Location getSpawnLocation() {
        Location spawnerLocation = this.getPositionData().toLocation();
        @Nullable Location cached = this.getCachedSpawnLocation();
        Random rnd = ThreadLocalRandom.current();
        EntityType type = this.getEntityType();

        // A valid cached location is reused on about half of the calls, so spawns do not all land
        // on the same block.
        if (cached != null && !ThreadLocalRandom.current().nextBoolean() && canSpawnAt(type, cached.getBlock())) {
            return cached;
        }

        int x = spawnerLocation.getBlockX();
        int y = spawnerLocation.getBlockY();
        int z = spawnerLocation.getBlockZ();
        World world = spawnerLocation.getWorld();

        // Try 6 times to find a random location
        for (int i = 0; i < 6; i++) {
            // Each offset is 0 to 3 blocks with a random sign, and y stays at the spawner's level.
            // Example: spawner at 10, 64, 10 with an x offset of -2 and z of 0 tries block 8, 64,
            // 10 and returns 8.5, 64.25, 10.5.
            int toAddX = (int) (rnd.nextDouble() * 3.5D);
            int toAddZ = (int) (rnd.nextDouble() * 3.5D);

            int newX = x + (toAddX * (rnd.nextBoolean() ? 1 : -1));
            int newZ = z + (toAddZ * (rnd.nextBoolean() ? 1 : -1));

            if (canSpawnAt(type, world.getBlockAt(newX, y, newZ))) {
                Location location = new Location(world, newX + 0.5D, y + 0.25D, newZ + 0.5D);
                this.setCachedSpawnLocation(location);
                return location;
            }
        }

        // After six failed tries a cached location is returned even if it failed the check;
        // without one, the block above is tried, then the block below.
        if (cached == null) {
            Block spawnerBlock = spawnerLocation.getBlock();
            Block currentTryBlock = spawnerBlock.getRelative(BlockFace.UP);

            if (canSpawnAt(type, currentTryBlock)) { // try one up
                Location location = currentTryBlock.getLocation().add(0.5D, 0, 0.5D);
                this.setCachedSpawnLocation(location);
                return location;
            }

            currentTryBlock = spawnerBlock.getRelative(BlockFace.DOWN);
            Location location = currentTryBlock.getLocation().add(0.5D, -0.5D, 0.5D); // returned even if the block below is blocked

            if (canSpawnAt(type, currentTryBlock)) {
                this.setCachedSpawnLocation(location);
            }

            return location;
        } else {
            return cached;
        }
    }

    private static boolean isPassable(Block block) {
        return !block.getType().isSolid();
    }

    private static boolean canSpawnAt(EntityType entityType, Block block) {
        // Spider types need a wider clear footprint: LocationSearch walks the blocks around this x
        // and z, and the callback gives null for a passable block at this y and false for a solid
        // one, so the block counts only when the search ends with null.
        if (CategorySets.spiderTypes.contains(entityType)) {
            final World world = block.getWorld();
            final int y = block.getY();

            return LocationSearch.search(0, 1, block.getX(), block.getZ(), xz -> {
                if (isPassable(world.getBlockAt(xz[0], y, xz[1]))) {
                    return null; // passable -> continue searching
                }

                return false;
            }) == null;
        }

        // All other entities
        return isPassable(block);
    }

    public void onEntitySpawned(@NotNull Entity entity) {
        // The entity is marked as spawned by a spawner before the event fires.
        SpawnerItems.markSpawnedBySpawner(entity);

        // Fetching the block state throws if the chunk is unloaded and nothing is cached yet; the
        // event's outcome is not checked.
        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner != null) {
            PluginHelper.callEvent(new SpawnerSpawnEvent(entity, creatureSpawner));
        }

        EntityType type = entity.getType();
        // Riders are removed one second later, after they have had time to be attached to the
        // mount.
        if (type == EntityType.CHICKEN || type == EntityType.SKELETON_HORSE || type == EntityType.SPIDER) { // remove jockey riders if jockeys are disabled
            if (!SpawnerConfig.getInstance().getBoolean("spawner.jockeys")) {
                UpgradeableSpawnersCore.getScheduler().runTaskAtEntityLater(entity,
                        () -> entity.getPassengers().forEach(Entity::remove), null, 1, TimeUnit.SECONDS);
            }
        }
    }

    private int limitByNearbyEntities(int amountToSpawn) {
        // Only tracker-driven spawners are capped. Example: level 10 with 7 nearby and a request
        // of 5 gives 3; with 10 nearby the result is below 1, so the spawner pauses and 0 is
        // returned.
        if (isNearbyEntitiesLimited()) {
            amountToSpawn = Math.min(this.getLevel(UpgradeType.NEARBY_ENTITIES).getValue() - this.countNearbyEntities(), amountToSpawn);

            if (amountToSpawn < 1) {
                this.setStatus(SpawnerStatus.PAUSED_NEARBY_ENTITIES, false);
                return 0;
            }
        }

        return amountToSpawn;
    }

    /**
     * Spawns entities, or kills them for loot in butcher mode.
     */
    public SpawnerState spawnEntities(int amountToSpawn, @Nullable Location spawnLocation) {
        Level level = this.getLevel(UpgradeType.SPAWN_INTERVAL);

        UpgradeableSpawnersCore.debug("Spawning " + amountToSpawn + " entities. Interval: "
                + SpawnerItems.formatLevel(null, level) + " (level-id: "
                + level.getIndex() + ") Spawner: " + this.toString());
        long dur = TimeUtils.getDurationSeconds(this.lastSpawnTime);
        // The interval level is in ticks, and elapsed whole seconds plus one are converted at 20
        // ticks per second. Example: interval 200 with the last spawn 5 seconds ago gives 120,
        // which is below 200, so spawning fails.
        if ((dur + 1) * 20 < level.getValue()) {
            UpgradeableSpawnersCore.debug("Cancelling spawning because last spawn was "
                    + TimeUtils.formatTime(null, dur) + " ago.");
            return SpawnerState.FAILED;
        }

        // The timer is updated before the amount check, so even a call with nothing to spawn
        // restarts the interval.
        this.lastSpawnTime = System.currentTimeMillis();

        if (amountToSpawn <= 0) {
            return SpawnerState.FAILED;
        }

        int addAmount;
        SpawnerState state;

        if (this.isButcherMode()) {
            // It's possible that nobody sent a location
            HopperWrapper hopper = this.getHopper();
            // Spawning stops only when no hopper is found and one is required through the BUTCHER
            // flag; otherwise the loot goes to the hopper or the ground.
            if (hopper == null && this.isButcherHopperMissing()) {
                this.setStatus(SpawnerStatus.PAUSED_BUTCHER_HOPPER_MISSING, false);
                return SpawnerState.FAILED;
            } else {
                // One entity is killed and its loot multiplied by the whole amount instead of
                // killing each mob.
                this.killForLoot(spawnLocation == null ? this.getSpawnLocation() : spawnLocation, amountToSpawn, hopper);
            }

            addAmount = amountToSpawn;
            state = SpawnerState.KILLED;
        } else {
            EntityType type = this.getEntityType();

            if (StackingPlugin.getInstance().getConfig().isAllowed()) {
                // The supplier is asked for a location for each entity and gives null once the
                // nearby limit leaves no room; the plugin reports how many it could not spawn.
                int notSpawned = StackingPlugin.getInstance().getStackerApi().spawnEntitiesWithReason(this.position.toLocation(), type, amountToSpawn, () -> {
                    if (this.limitByNearbyEntities(1) > 0) {
                        return spawnLocation == null ? this.getSpawnLocation() : spawnLocation;
                    }

                    return null;
                }, SPAWN_RANGE_MIN, SPAWN_RANGE_MAX, this::onEntitySpawned, CreatureSpawnEvent.SpawnReason.SPAWNER);

                addAmount = amountToSpawn - notSpawned;
                // STACKED means every entity was placed; any shortfall reports FAILED even though
                // the spawned part is still counted.
                state = notSpawned < 1 ? SpawnerState.STACKED : SpawnerState.FAILED;
            } else {
                if (evalSpawnAmountEnabled) {
                    UpgradeableSpawnersCore.debug("Eval spawn amount is enabled.");
                    amountToSpawn = this.limitByNearbyEntities(amountToSpawn);

                    if (amountToSpawn < 1) {
                        return SpawnerState.FAILED;
                    }
                }

                // All entities in this batch share one location.
                Location location = spawnLocation == null ? this.getSpawnLocation() : spawnLocation;

                for (int count = 0; count < amountToSpawn; count++) {
                    Entity entity = EntitySpawnUtil.spawnEntityWithEvent(type, location, CreatureSpawnEvent.SpawnReason.SPAWNER);

                    if (entity != null) {
                        this.onEntitySpawned(entity);
                    }
                }

                // The full amount is counted even if some spawn calls returned null.
                addAmount = amountToSpawn;
                state = SpawnerState.SPAWNED;
            }
        }

        // The period count is updated, but a pause caused by reaching the limit does not change
        // the returned state.
        if (addAmount != 0) {
            this.addSpawnedCount(addAmount);
            return state;
        } else {
            return SpawnerState.FAILED;
        }
    }

    @Override
    public String toString() {
        // The position null check covers toString being reached before the constructor has
        // assigned it.
        if (this.position != null) {
            return "Spawner{id=" + this.getId() + ",coordinate="
                    + this.position.toString() + ",status=" + this.status.toString()
                    + ",chunk=" + (this.chunk == null ? "null" : this.chunk.toString()) + "}";
        }

        return super.toString();
    }

    public boolean toggleFlag(SpawnerFlag flag) {
        boolean set;

        // Flips membership of the flag, marks the spawner for saving and returns whether the flag
        // is now set.
        if (this.hasFlag(flag)) {
            this.flags.remove(flag);
            set = false;
        } else {
            this.flags.add(flag);
            set = true;
        }

        this.setSaveChange();
        return set;
    }

    public void removeFromChunk() {
        ChunkData chunk = this.getChunk();
        if (chunk == null) {
            return;
        }

        // Clearing the cached block state means the next getCreatureSpawner reloads it from the
        // world.
        chunk.removeSpawner(this.position);

        this.unregisterIntervalTracker();
        this.creatureSpawner = null;
    }

    public void update() {
        // Writes the current mark and entity type to the block; nothing happens when the block
        // state cannot be loaded.
        CreatureSpawner creatureSpawner = this.getCreatureSpawner();

        if (creatureSpawner == null) {
            return;
        }

        this.applyToSpawner(creatureSpawner);
    }

    public void applyToSpawner(CreatureSpawner creatureSpawner) {
        SpawnerItems.markSpawner(creatureSpawner, this.getOwner());
        creatureSpawner.setSpawnedType(this.getEntityType());
        // Forces the snapshot back into the world without applying physics.
        creatureSpawner.update(true, false);
    }

    private void applyEntityType(boolean update) {
        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        // With update the type is written and flushed at once; without it only the snapshot
        // changes and a later applyToSpawner must flush it.
        if (update) {
            this.applyToSpawner(creatureSpawner);
        } else {
            creatureSpawner.setSpawnedType(this.getEntityType());
        }
    }

    public void applyAllLevels() {
        CreatureSpawner creatureSpawner = this.getCreatureSpawner();
        if (creatureSpawner == null) {
            return;
        }

        creatureSpawner.setSpawnedType(this.getEntityType());

        // Levels are applied without flushing, saving or status checks, then the block is flushed
        // once, so this does not refresh the hologram.
        for (Level level : this.getLevels()) {
            this.applyLevel(level, false, false, false);
        }

        this.applyToSpawner(creatureSpawner);
    }

    public void updateHologram(boolean force) {
        HologramIntegration holograms = UpgradeableSpawnersCore.getInstance().getHologramManager();

        if (holograms != null) {
            // The main-thread check runs only when a hologram manager exists; without one the
            // method does nothing on any thread.
            if (!Bukkit.isPrimaryThread()) {
                throw new IllegalStateException("Must be called sync.");
            }

            if (!isPaused() && hologramsHidden) {
             return;
            }

            // Unforced refreshes happen only for statuses that ask for them.
            if (!force && !status.holoUpd) {
                return;
            }

            @Nullable List<String> messages = SpawnerItems.getStatusMessage(status);
            if (messages == null) {
                return; // do not display text for this status.
            }

            // Uses the chunk field, so it must be set before a hologram can be shown.
            if (!this.chunk.isChunkLoaded()) {
                return; // is unloaded
            }

            List<String> text = new ArrayList<>();
            String[] replaceFrom = SpawnerItems.getPlaceholders();
            String[] replaceTo = SpawnerItems.getSpawnerPlaceholders(this, null);

            for (String message : messages) {
                text.add(StringUtils.replaceEach(message, replaceFrom, replaceTo));
            }

            ItemStack itemStack = this.position.getMobOption().getItem();
            // Placed above the block's center at 1.3 blocks plus an offset the manager computes
            // from the text and item, keyed by the database id.
            holograms.updateHologram(String.valueOf(this.databaseId), this.position.toLocation()
                    .add(0.5, 1.3 + holograms.getOffset(text, itemStack), 0.5), text, itemStack);
        }
    }
    @Override
    public @NotNull Coordinate getCoordinate() {
        return this.getPositionData();
    }
}
