/*
 * Base class for scanners that examine the chunks around a player. run turns the scan location
 * into chunk coordinates; after the first call it does nothing unless the chunk, the player's
 * block Y or the world has changed. When work is due it calls onScan and then scanChunk for every
 * chunk in a square of the given radius, and records the new position. addProcessed removes the
 * scanner from the player's visualisations once the processed count passes getLimit. markRun runs
 * scanChunks and stamps the time that isReady measures the cooldown from.
 */
package me.selsarel.upgradeablespawners.core.scanner;

import java.util.Collection;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ChunkScanner {
    protected final AbstractPlayerData playerData;
    protected final Player player;
    protected final int radius;
    /**
     * Null turns the cooldown off in isReady.
     */
    protected @Nullable final Long cooldown;
    /**
     * Position from the previous run; isChunkChanged compares against it.
     */
    protected int lastChunkX, lastChunkZ, lastY;
    protected boolean started = false;
    protected int processed = 0;
    protected World world;
    protected long lastRun;

    public ChunkScanner(
            @NotNull AbstractPlayerData playerData,
            int radius,
            boolean preRegister,
            @Nullable Long cooldown
    ) {
        this.playerData = playerData;
        this.radius = radius;
        this.player = playerData.getPlayer();
        this.world = player.getWorld();
        this.cooldown = cooldown;

        // When true, the scanner registers itself with the player's data while it is constructed.
        if (preRegister) {
            playerData.addVisualisation(this, false);
        }
    }

    public final boolean isReady() {
        // Ready when there is no cooldown, when lastRun is still 0 because markRun has never run,
        // or when the time since lastRun, measured by TimeUtils in unit "S", reaches the cooldown.
        return cooldown == null || lastRun < 1 || TimeUtils.getDurationInUnit(lastRun, "S") >= cooldown;
    }

    public boolean isAsync() {
        return false;
    }

    public void addProcessed(int count) {
        this.processed += count;

        // A limit of -1 means unlimited and never removes the scanner. Otherwise removal happens
        // once processed passes the limit; with the default 30, that is the call that brings it to
        // 31.
        if (!this.isUnlimited() && this.processed > this.getLimit()) {
            this.playerData.removeVisualisation(this, true);
        }
    }

    public void run() {
        Location location = this.getLocation();
        // Shifting right by 4 divides by 16 rounding down, so block x -1 gives chunk -1 and block
        // 33 gives chunk 2.
        int chunkX = location.getBlockX() >> 4;
        // Y always comes from the player, even when getLocation is overridden, while X and Z come
        // from getLocation.
        int currentY = this.player.getLocation().getBlockY();
        int chunkZ = location.getBlockZ() >> 4;

        // The first call only sets started and scans. onScan runs on later calls, and only when
        // the position has changed.
        if (started) {
            if (isChunkChanged(location.getWorld(), chunkX, currentY, chunkZ)) {
                this.onScan();
            } else {
                return;
            }
        } else {
            started = true;
        }

        this.scanRadius(chunkX, chunkZ);

        this.lastChunkX = chunkX;
        this.lastChunkZ = chunkZ;

        this.lastY = currentY;
        this.world = location.getWorld();
    }

    /**
     * Default cap checked by addProcessed and hasNext; -1 means unlimited.
     */
    public int getLimit() {
        return 30;
    }

    public Location getLocation() {
        return this.player.getLocation();
    }

    public int getPriority() {
        return 0;
    }

    public abstract ScanMode getMode();

    public boolean hasNext() {
        return this.processed < this.getLimit();
    }

    public boolean isUnlimited() {
        return this.getLimit() == -1;
    }

    public void onFinish(boolean success) {
    }

    public abstract boolean acceptsWorld(@NotNull World world);

    /**
     * Clears the counter, so hasNext can be true again and addProcessed counts toward the limit
     * from zero.
     */
    public void reset() {
        this.processed = 0;
    }

    public boolean isChunkChanged(final @NotNull World world, final int chunkX, int currentY, final int chunkZ) {
        // Any difference in chunk X, chunk Z, block Y or world counts as a change, so moving up or
        // down within the same chunk also triggers a new scan.
        return this.lastChunkX != chunkX || chunkZ != this.lastChunkZ || currentY != this.lastY || !world.equals(this.world);
    }

    public final void markRun() {
        // lastRun is stamped after scanChunks returns, so the cooldown counts from the end of the
        // scan.
        this.scanChunks();
        this.lastRun = System.currentTimeMillis();
    }

    protected void handleChunks(@NotNull final Collection<int[]> chunks, @NotNull final ChunkHandler operation) {
        operation.handle(chunks);
    }

    protected abstract void onScan();

    protected void scanRadius(int chunkX, int chunkZ) {
        // Covers a square of 2*radius+1 chunks on each side, centred on the given chunk: radius 2
        // gives 5 by 5, or 25 calls to scanChunk, and radius 0 scans only the centre chunk.
        for (int x = chunkX - this.radius; x <= chunkX + this.radius; x++) {
            for (int z = chunkZ - this.radius; z <= chunkZ + this.radius; z++) {
                this.scanChunk(x, z);
            }
        }
    }

    protected abstract void scanChunk(final int x, final int z);

    protected abstract void scanChunks();

    protected void scheduleAsync() {
        // Hands run to the scheduler as an asynchronous task instead of calling it on the current
        // thread.
        UpgradeableSpawnersCore.getScheduler().runTaskAsynchronously(this::run);
    }

    protected boolean isStarted() {
        return this.started;
    }

    public enum ScanMode {
        VIEW,
        SIMPLE,
        SELECTION,
        CAPTURE
    }
}
