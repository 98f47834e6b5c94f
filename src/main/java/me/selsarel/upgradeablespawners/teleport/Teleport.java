/*
 * Runs one player teleport: the constructor prices it, records the player's block position and
 * calls run(), which rejects a second pending teleport, checks permission, charges the cost, then
 * teleports at once or starts a one-second countdown shown on a boss bar. Logging out or leaving
 * the starting block cancels the countdown. teleport() either moves the player here through
 * teleportHere(), which loads the chunk, optionally adjusts Y, seeks a safe block and applies the
 * caller's filter, or publishes a TeleportPacket and sends the player to the destination's server.
 * complete() stops the timers, frees the session's pending slot, reports to the callback and
 * refunds failed attempts.
 */
package me.selsarel.upgradeablespawners.teleport;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.OfflineBlockCoordinate;
import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.api.framework.utils.Checks;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.message.display.bossbar.BossBarManager;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.sync.message.TeleportationType;
import me.selsarel.upgradeablespawners.menu.MenuBuilder;
import me.selsarel.upgradeablespawners.core.util2.BlockUtil;
import me.selsarel.upgradeablespawners.core.util2.PlayerUtil;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance is one attempt that starts on construction; the mutable fields below (result,
 * waitSeconds, skipSafety, elapsed, progress and the two tasks) track that attempt until
 * complete() runs.
 */
public class Teleport {

    /**
     * Block coordinates of the player at construction; hasMoved() compares against them, so moving
     * within the same block does not cancel the countdown.
     */
    private final int originX, originY, originZ;
    private final AbstractPlayerData session;
    /**
     * Fraction of the boss bar drained per countdown tick, 1 / waitSeconds; with a 5 second wait
     * each tick removes 0.2.
     */
    private final double tickStep;
    private final OfflineBlockCoordinate destination;
    @Nullable
    private final Consumer<TeleportResult> callback;
    private final double cost;
    private final boolean notifyCorrected;
    private TeleportResult result;
    private boolean skipSafety;
    private int waitSeconds;
    private Task countdownTask;
    /**
     * Boss bar fill, starting full at 1 and kept at or above 0 by updateCountdown.
     */
    private double progress = 1;
    /**
     * Countdown ticks completed so far; getRemainingSeconds and the boss bar text show waitSeconds
     * minus this.
     */
    private int elapsed = 0;
    @Nullable
    private BossBarManager bossBar;
    private final boolean adjustY;
    @NotNull
    private final Predicate<Location> destinationFilter;
    /**
     * Wall-clock milliseconds at construction, read by isLongRunning and tryFinishWait.
     */
    private final long startTime;
    @NotNull
    private final Enum<?> key;
    private final boolean checkPermission;
    private final boolean allowLiquid;
    private final boolean repeatMessages;
    /**
     * Repeating message task from sendMessage, held so it can be cancelled when replaced or when
     * the teleport completes.
     */
    private Task actionTask;

    /**
     * True once at least SAFE_AGE_SECONDS (30) seconds have passed since this teleport was
     * constructed.
     */
    public final boolean isLongRunning() {
        return TimeUtils.getDurationSeconds(startTime) >= SAFE_AGE_SECONDS;
    }

    @NotNull
    public Enum<?> getKey() {
        return key;
    }

    public OfflineBlockCoordinate getDestination() {
        return destination;
    }

    public AbstractPlayerData getSession() {
        return session;
    }

    /**
     * Collects options for a Teleport. Defaults: any destination accepted, permission checked,
     * correction announced, countdown used, and cost left null so the constructor falls back to
     * the configured price. build() starts the teleport immediately, because the constructor calls
     * run().
     */
    public static class Builder {

        @NotNull
        public final Enum<?> key;
        @NotNull
        public final AbstractPlayerData owner;
        @NotNull
        public final OfflineBlockCoordinate destinationCoord;
        @NotNull
        protected Predicate<Location> destinationFilter = location -> true;
        @Nullable
        protected Consumer<TeleportResult> callback;
        @Nullable
        protected Double cost;
        protected boolean checkPermission = true;
        protected boolean skipSafety;
        protected boolean notifyCorrected = true;
        protected boolean useCountdown = true;
        protected boolean adjustY;
        protected boolean allowLiquid;
        protected boolean repeatMessages;

        public Builder(@NotNull Enum<?> key, @NotNull AbstractPlayerData owner, @NotNull OfflineBlockCoordinate destinationCoord) {
            this.key = key;
            this.owner = owner;
            this.destinationCoord = destinationCoord;
        }

        @NotNull
        public final Builder setRepeatMessages(boolean repeatMessages) {
            this.repeatMessages = repeatMessages;
            return this;
        }

        public final Builder setAllowLiquid(boolean allowLiquid) {
            this.allowLiquid = allowLiquid;
            return this;
        }

        /**
         * An explicit cost replaces the configured default, but the constructor still makes it
         * zero for players inside the first-join window.
         */
        public final Builder setCost(double cost) {
            this.cost = cost;
            return this;
        }

        public final Builder setCallback(@Nullable Consumer<TeleportResult> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Null is rejected, so teleportHere can call test on the filter without a check.
         */
        public final Builder setDestinationFilter(@NotNull Predicate<Location> destinationFilter) {
            Checks.requireNonNull(destinationFilter, "destinationPredicate");
            this.destinationFilter = destinationFilter;
            return this;
        }

        public final Builder setAdjustY(boolean adjustY) {
            this.adjustY = adjustY;
            return this;
        }

        public final Builder setSkipSafety(boolean skipSafety) {
            this.skipSafety = skipSafety;
            return this;
        }

        public final Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public final Builder setNotifyCorrected(boolean notifyCorrected) {
            this.notifyCorrected = notifyCorrected;
            return this;
        }

        public final Builder setUseCountdown(boolean useCountdown) {
            this.useCountdown = useCountdown;
            return this;
        }

        public final Teleport build() {
            return new Teleport(key, owner, destinationCoord, cost, callback, skipSafety, notifyCorrected, useCountdown, adjustY, checkPermission, destinationFilter, allowLiquid, repeatMessages);
        }
    }

    /**
     * Cost is zero when the player's first join is more recent than the configured
     * teleport.first-join time; otherwise it is the given cost, or teleport.costs when null. With
     * the countdown off, waitSeconds is 0, which makes run() teleport without a timer. The
     * constructor ends by calling run(), so the attempt starts as soon as the object exists.
     */
    public Teleport(@NotNull Enum<?> key, AbstractPlayerData session, OfflineBlockCoordinate destination, Double cost, @Nullable Consumer<TeleportResult> callback, boolean skipSafety, boolean notifyCorrected, boolean useCountdown, boolean adjustY, boolean checkPermission, @NotNull Predicate<Location> destinationFilter, boolean allowLiquid, boolean repeatMessages) {
        if (TimeUtils.getDurationSeconds(session.getPlayer().getFirstPlayed()) < UpgradeableSpawnersCore.getInstance().getConfig().getTime("teleport.first-join")) {
            this.cost = 0;
        } else {
            this.cost = cost == null ? UpgradeableSpawnersCore.getInstance().getConfig().getDouble("teleport.costs") : cost;
        }

        this.repeatMessages = repeatMessages;
        this.allowLiquid = allowLiquid;
        this.checkPermission = checkPermission;
        this.key = key;
        this.destinationFilter = destinationFilter;
        this.adjustY = adjustY;
        this.session = session;
        this.notifyCorrected = notifyCorrected;
        // The origin is captured before run() so the countdown measures movement from where the
        // player stood when the teleport was requested.
        Location loc = session.getPlayer().getLocation();
        this.originX = loc.getBlockX();
        this.originY = loc.getBlockY();
        this.originZ = loc.getBlockZ();
        this.destination = destination;
        this.callback = callback;
        this.skipSafety = skipSafety;
        this.startTime = System.currentTimeMillis();

        if (useCountdown) {
            this.waitSeconds = UpgradeableSpawnersCore.getInstance().getConfig().getInt("teleport.wait");
            this.tickStep = 1D / this.waitSeconds;
        } else {
            this.waitSeconds = 0;
            this.tickStep = 0;
        }

        run();
    }

    /**
     * Outcome stored in result; complete() refunds the cost for every value except SUCCESS.
     */
    public enum TeleportResult {
        SUCCESS,
        FAILURE_PERMISSION,
        FAILURE_ALREADY,
        FAILURE_COST,
        FAILURE_MOVED,
        FAILURE_UNSAFE,
        NO_HIGHEST_LOC_FOUND,
        FAILURE_PLUGIN_CANCELLED,
        FAILURE_LOGOUT;

        /**
         * Shows the failure_teleport menu section with {result} replaced by this constant's name;
         * does nothing for SUCCESS.
         */
        public <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void sendFailureMessage(M menu) {
            if (this == SUCCESS) return;

            MenuBuilder.showSection(menu, null, "failure_teleport", new String[]{"{result}"}, () -> new String[]{toString()}, null, null);
        }
    }

    /**
     * Completes the teleport once whole seconds since construction reach waitSeconds. The division
     * truncates, so after 4999 ms the count is 4 and a 5 second wait is not over yet. Returns true
     * only when it completed.
     */
    public final boolean tryFinishWait() {
        if (startTime < 1) return false;

        long diff = (System.currentTimeMillis() - startTime) / 1000;
        if (diff >= waitSeconds) {
            complete(false);
            return true;
        }

        return false;
    }

    public void finish(TeleportResult result, boolean async) {
        setResult(result);
        complete(async);
    }

    @NotNull
    public TeleportResult getResult() {
        return Objects.requireNonNull(this.result, "result not set for tp");
    }

    /**
     * Shared exit path: cancels any repeating message, stops the countdown and clears its boss
     * bar, releases the session's pending-action slot, then notifies the callback and refunds the
     * charge unless the result is SUCCESS. The boss bar is cleared only when a countdown task
     * exists, which is also the only case in which run() created it.
     */
    public void complete(boolean async) {
        setActionTask(null);
        if (countdownTask != null) {
            countdownTask.cancel();
            if (bossBar != null) bossBar.clear();
        }

        // The slot is released before the callback runs, so a new teleport for the same session
        // started from the callback does not fail with FAILURE_ALREADY.
        session.setPendingAction(null, async);
        if (callback != null) callback.accept(getResult());
        if (!isSuccess()) refundCost();
    }

    /**
     * Drops the remaining wait and disables the safe-spawn search, then re-enters run(), which
     * applies its checks again before teleporting.
     */
    public void skipWait() {
        waitSeconds = 0;
        skipSafety = true;
        run();
    }

    /**
     * Seconds left on the countdown; with a 5 second wait and 3 ticks done this is 2.
     */
    public int getRemainingSeconds() {
        return waitSeconds - elapsed;
    }

    public boolean isSuccess() {
        return result == TeleportResult.SUCCESS;
    }

    /**
     * Gives the charged amount back; without an economy integration nothing was taken in run(), so
     * nothing is returned.
     */
    private void refundCost() {
        EconomyIntegration eco = UpgradeableSpawnersCore.getInstance().getEconomyIntegration();
        if (eco == null) return;

        eco.give(session.getUUID(), cost);
    }

    /**
     * Only block coordinates are compared, so turning or moving inside the starting block does not
     * count.
     */
    public final boolean hasMoved() {
        Location loc = session.getPlayer().getLocation();
        return loc.getBlockX() != originX || loc.getBlockZ() != originZ || loc.getBlockY() != originY;
    }


    private void setResult(TeleportResult result) {
        this.result = result;
    }

    /**
     * Checks run in a fixed order. Each early failure returns with its result set but without
     * calling complete(), so no callback fires and nothing is refunded; in none of them has the
     * charge succeeded. Only after the charge succeeds is the session marked as having this
     * pending action.
     */
    private void run() {

        // One pending action per session: a second teleport fails here while another is in
        // progress.
        if (session.getPendingAction() != null) {
            setResult(TeleportResult.FAILURE_ALREADY);
            sendMessage("teleportation.already", null, null);
            return;
        }

        if (checkPermission) {
            // The node is the core's key prefix applied to "teleport." plus the permission form of
            // the key's name.
            String permission = UpgradeableSpawnersCore.getInstance().withKeyPrefix("teleport." + StringUtil.toPermissionKey(key.toString()));
            if (!session.getPlayer().hasPermission(permission)) {
                setResult(TeleportResult.FAILURE_PERMISSION);
                sendMessage("general.no-permission", new String[]{"{permission}"}, new String[]{permission});
                return;
            }
        }

        EconomyIntegration eco = UpgradeableSpawnersCore.getInstance().getEconomyIntegration();
        // Without an economy integration the teleport is free; a failed take stops it before the
        // session is marked busy.
        if (eco != null && !eco.take(session.getPlayer(), cost)) {
            setResult(TeleportResult.FAILURE_COST);
            sendMessage("general.money.failure.personal", new String[]{"{cost}"}, new String[]{String.valueOf(cost)});
            return;
        }

        // Marks the session busy so any other Teleport for it fails with FAILURE_ALREADY until
        // complete() clears this.
        session.setPendingAction(this, true);

        // No configured wait, or the delay-bypass permission, teleports without a countdown or
        // boss bar.
        if (waitSeconds == 0 || session.getPlayer().hasPermission(UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".bypass.teleport.delay")) {
            teleport();
            return;
        }

        sendMessage("teleportation.started", new String[]{"{sec}"}, new String[]{String.valueOf(waitSeconds)});

        // The timer teleports on the tick where elapsed has reached waitSeconds - 1. With a 5
        // second wait: the first draw leaves progress at 1, ticks one to four raise elapsed to 4
        // and drain the bar to 0.2, and the fifth tick, five seconds after start, drains it to 0
        // and teleports.
        final int waitLimit = waitSeconds - 1;
        Player player = session.getPlayer();

        bossBar = BossBarManager.createForPlayer("tp", player);
        updateCountdown(0);

        // First runs one second after scheduling and then every second, on the scheduler tied to
        // the player entity. Logout is checked before movement, so it reports FAILURE_LOGOUT.
        countdownTask = UpgradeableSpawnersCore.getScheduler().runTaskTimerAtEntity(player, () -> {
            if (!player.isOnline()) {
                finish(TeleportResult.FAILURE_LOGOUT, true);
                return;
            }

            if (elapsed < waitLimit) {
                // Movement is checked only while counting; the final tick teleports without
                // checking it.
                if (hasMoved()) {
                    setResult(TeleportResult.FAILURE_MOVED);
                    // The message reports the full wait, waitLimit + 1, which equals waitSeconds.
                    sendMessage("teleportation.cancelled", new String[]{"{sec}"}, new String[]{String.valueOf(waitLimit + 1)});
                    complete(true);
                    return;
                }

                elapsed++;
                updateCountdown(tickStep);
            } else {
                updateCountdown(tickStep);

                // finally start teleporting
                teleport();
                // Cancelled after teleport() is called so the timer does not fire again;
                // teleport() only schedules or publishes work, so the move itself happens later.
                countdownTask.cancel();
            }
        }, null, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Destinations on this server are handled locally. Otherwise the teleport is published as a
     * TeleportPacket and, once published, the player is sent to the destination's server; a
     * failure in either step is logged and finishes with FAILURE_PLUGIN_CANCELLED.
     */
    private void teleport() {
        if (destination.isTargetServer()) {
            teleportHere();
        } else {
            UpgradeableSpawnersCore.getInstance().getCache().publish(TeleportationType.TELEPORTATION, new TeleportPacket(this))
                    .thenRun(() -> PlayerUtil.sendToServer(session.getPlayer(), destination.getServerName())).exceptionally(exception -> {
                        UpgradeableSpawnersCore.error("Failed to send player to another server", exception);
                        finish(TeleportResult.FAILURE_PLUGIN_CANCELLED, true);
                        return null;
                    });
        }
    }

    /**
     * Cancels the previous task before replacing it, so at most one repeating task exists; passing
     * null only cancels.
     */
    private void setActionTask(Task task) {
        if (actionTask != null) actionTask.cancel();
        actionTask = task;
    }

    /**
     * With repeatMessages the message is sent now and again one and two seconds later: count
     * starts at 1, each resend increments it, and when it reaches 3 the task cancels itself
     * through setActionTask(null). A new call replaces any earlier repeat, so only the latest
     * message keeps repeating.
     */
    public final void sendMessage(String path, String[] keys, String[] values) {
        if (repeatMessages) {
            AtomicInteger count = new AtomicInteger(1);
            session.sendMessage(path, keys, values);

            setActionTask(UpgradeableSpawnersCore.getScheduler().runTaskTimerAsynchronously(() -> {
                session.sendMessage(path, keys, values);

                if (count.incrementAndGet() == 3) {
                    setActionTask(null);
                }
            }, 1, 1, TimeUnit.SECONDS));
        } else {
            session.sendMessage(path, keys, values);
        }
    }

    // teleports the player to the destination on this server
    public final void teleportHere() {
        // A null location means the destination cannot be resolved, reported as
        // NO_HIGHEST_LOC_FOUND.
        var loc = destination.toLocation();
        if (loc == null) {
            finish(TeleportResult.NO_HIGHEST_LOC_FOUND, true);
            return;
        }

        // World access happens in a scheduled task, and the chunk holding the target is loaded
        // asynchronously before any block is examined.
        UpgradeableSpawnersCore.getScheduler().runTask(() -> {
            final var world = loc.getWorld();
            final int x = loc.getBlockX();
            final int z = loc.getBlockZ();

            // Shifting right by 4 turns block coordinates into chunk coordinates, e.g. x = 37
            // gives chunk 2 and x = -17 gives chunk -2.
            UpgradeableSpawnersCore.getPlatform().getChunkAsync(world, x >> 4, z >> 4).thenAccept(chunk -> {
                if (adjustY) {
                    if (world.getEnvironment() == World.Environment.NETHER) {
                        loc.setY(65D); // hardcoded...
                    } else {
                        // A stored Y of -1 is replaced by 30 as the starting height for the
                        // search; an IllegalArgumentException from the search ends the teleport as
                        // NO_HIGHEST_LOC_FOUND.
                        var y = (int) destination.getY();

                        try {
                            loc.setY(BlockUtil.findHighestSpawnableY(chunk, loc.getBlockX(), y == -1 ? 30 : y, loc.getBlockZ(), allowLiquid));
                        } catch (IllegalArgumentException exception) {
                            finish(TeleportResult.NO_HIGHEST_LOC_FOUND, true);
                            return;
                        }
                    }
                }

                var relative = BlockUtil.getBlockAt(chunk, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
                boolean corrected = false;
                Location location = null;

                // Unless safety is skipped, an unsafe target is swapped for a nearby spawnable
                // block that keeps the destination's yaw and pitch, and the swap is flagged as a
                // correction. When no block is found the result is FAILURE_UNSAFE and location
                // stays null.
                if (!skipSafety && !BlockUtil.isSafeSpawn(chunk, relative, allowLiquid)) {
                    var spawn = BlockUtil.findNearbySpawnBlock(chunk, relative, adjustY, allowLiquid);

                    if (spawn != null) {
                        location = spawn.getLocation();
                        location.setYaw(destination.getYaw());
                        location.setPitch(destination.getPitch());

                        corrected = true;
                    } else {
                        setResult(TeleportResult.FAILURE_UNSAFE);
                        sendMessage("teleportation.unsafe", new String[]{"{cmd}", "{time}"}, new String[]{UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + " confirmtp", TimeUtils.formatTime(session, SAFE_AGE_SECONDS)});
                    }
                } else {
                    // can safely teleport
                    location = loc;
                }

                // A null location keeps FAILURE_UNSAFE, while a location rejected by the caller's
                // filter becomes FAILURE_PLUGIN_CANCELLED; either way complete() ends the teleport
                // and refunds the cost.
                if (location == null || !destinationFilter.test(location)) {
                    if (location != null) setResult(TeleportResult.FAILURE_PLUGIN_CANCELLED);
                    complete(false);
                    return;
                }

                if (corrected && notifyCorrected) {
                    sendMessage("teleportation.corrected", null, null);
                }

                // Adding 0.5 to X and Z moves the target from the block corner to its center, and
                // Location.add changes location itself. The teleport cause is PLUGIN.
                UpgradeableSpawnersCore.getPlatform().teleportEntityAsync(session.getPlayer(), location.add(0.5, 0, 0.5), PlayerTeleportEvent.TeleportCause.PLUGIN).thenAccept(suc -> {
                    if (suc) {
                        // success
                        try {
                            // SUCCESS is set only after the sound has played; anything thrown by
                            // these steps is logged.
                            var player = session.getPlayer();
                            UpgradeableSpawnersCore.getInstance().getConfig().playSound(player, player.getLocation(), "teleport.teleported");
                            setResult(TeleportResult.SUCCESS);
                        } catch (Throwable exception) {
                            UpgradeableSpawnersCore.error("Failed to run after action for teleportation: " + session.getPlayer().getName(), exception);
                        }
                    } else {
                        // failure
                        setResult(TeleportResult.FAILURE_PLUGIN_CANCELLED);
                    }

                    // Runs for both outcomes, so the session is released and the callback fires
                    // either way.
                    complete(true);
                }).exceptionally(exception -> {
                    UpgradeableSpawnersCore.error("Error while teleporting.", exception);
                    complete(true);
                    return null;
                });
            }).exceptionally(exception -> {
                UpgradeableSpawnersCore.error("Error on teleportation.", exception);
                complete(true);
                return null;
            });
        });
    }

    /**
     * Drains the boss bar by subtract, never below 0, and redraws its text with waitSeconds -
     * elapsed seconds left. The countdown sound plays on every call, whether or not a boss bar
     * exists.
     */
    private void updateCountdown(double subtract) {
        if (bossBar != null) {
            progress = Math.max(progress - subtract, 0);
            bossBar.show("teleportation.progress", new String[]{"{time}"}, player -> new String[]{String.valueOf(waitSeconds - elapsed)}, null);
            bossBar.setProgress(progress);
        }

        var player = session.getPlayer();
        UpgradeableSpawnersCore.getInstance().getConfig().playSound(player, player.getLocation(), "teleport.countdown");
    }

    /**
     * Age threshold read by isLongRunning and shown as a time in the unsafe-destination message.
     */
    private static final int SAFE_AGE_SECONDS = 30;
}
