/*
 * Abstract periodic task that turns accumulated playtime into numeric permission rewards. Run adds
 * each eligible online player's playtime to their progress and calls the subclass's rewardPlayer;
 * calculateReward converts progress per reward key into whole rewards, caps them at an optional
 * max permission and grants them either through giveRewardCommand on the scheduler or through the
 * permission provider. The reward keys and intervals are static, so the most recently constructed
 * instance sets them for all.
 */
package me.selsarel.upgradeablespawners.tasks;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.cxrwk.scheduling.ExecutorTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class TimeRewardTask extends ExecutorTask {
    /**
     * With the value 1, both constructor arguments are 60000.
     */
    private static final int DEFAULT_UNIT = 1; // 1 = minutes
    public static String[] rewardKeys;
    public static Map<String, Long> rewardIntervals;

    public TimeRewardTask(Map<String, Long> rewardIntervals) {
        super(DEFAULT_UNIT * 60000, DEFAULT_UNIT * 60000);
        TimeRewardTask.rewardIntervals = rewardIntervals;

        // remove event times where interval <= 0 (disabled)
        for (String key : new ArrayList<>(rewardIntervals.keySet())) {
            if (rewardIntervals.get(key) < 1) {
                rewardIntervals.remove(key);
            }
        }

        // Snapshot taken after filtering, so calculateReward only iterates keys with an interval
        // of at least 1.
        rewardKeys = rewardIntervals.keySet().toArray(new String[0]);
    }

    @Override
    public void run() {
        try {
            AbstractStorageManager storage = UpgradeableSpawnersCore.getInstance().getStorage();

            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                // Players without a cached PlayerInfo or without an online storage record are
                // skipped for this run.
                PlayerInfo info = UpgradeableSpawnersCore.getInstance().getDataStore().getCachedPlayer(uuid);
                if (info == null) {
                    continue;
                }

                AbstractPlayerData data = storage.findPlayer(uuid);
                if (data == null || !data.isOnline()) {
                    continue;
                }

                try {
                    // Playtime from updatePlaytime(true) is added to progress before rewardPlayer,
                    // so the subclass sees the new totals; a failure for one player doesn't stop
                    // the others.
                    info.addProgress(info.updatePlaytime(true));
                    rewardPlayer(info, player);
                } catch (Throwable e) {
                    handleError(e, "Failed to calculate time reward for player: " + info.toString());
                }
            }
        } catch (Throwable throwable) {
            handleError(throwable, "Failed to progress time reward task.");
        }
    }

    protected final void calculateReward(PlayerInfo user, @NotNull Player player) {
        for (String key : TimeRewardTask.rewardKeys) {
            long interval = getRewardInterval(key);
            String perm = UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + "." + key;

            if (interval > 0) {
                // Integer division counts whole rewards: with progress 130 and interval 60,
                // rewards is 2.
                long rewards = user.getProgress(key) / interval;

                if (rewards > 0) {
                    int before = UpgradeableSpawnersCore.getInstance().getPermissionProvider().getLimitValue(player, perm);

                    // A current value of Integer.MAX_VALUE can't grow, so its progress is reset
                    // and nothing is granted.
                    if (before >= Integer.MAX_VALUE) {
                        // remove stored progress where user reached the max
                        // because further progression is not required.
                        user.resetProgress(key);
                        continue;
                    }

                    // int plus long is computed as long, so this sum can't overflow.
                    long after = (before + rewards);

                    // check if there's an max permission value
                    int max = UpgradeableSpawnersCore.getInstance().getPermissionProvider().getLimitValue(player, perm + ".max");
                    // A max of 0 or less means no cap. Example: before 3 and rewards 2 give after
                    // 5; with max 4, after becomes 4 and 4 is granted; with max 3, the before >=
                    // max branch resets progress instead.
                    if (max > 0) {
                        if (before >= max) {
                            user.resetProgress(key);
                            continue;
                        } else if (after >= max) {
                            after = max;

                            if (after <= before) {
                                user.resetProgress(key);
                                continue;
                            }
                        }
                    }

                    // With the default provider the grant runs through giveRewardCommand inside a
                    // scheduler task, and progress is reset there even if the command reports
                    // failure.
                    if (UpgradeableSpawnersCore.getInstance().getPermissionProvider().isDefault()) {
                        final long finalValue = after;
                        UpgradeableSpawnersCore.getScheduler().runTask(() -> {
                            if (!giveRewardCommand(player, perm, before, finalValue)) {
                                UpgradeableSpawnersCore.warn("Permission give command for player " + player.getName() + " failed." +
                                        " Please make sure you set your permission plugin commands correctly in config.");
                            }

                            user.resetProgress(key);
                        });
                    } else {
                        // Otherwise the provider sets the value asynchronously, and progress is
                        // reset only once the returned future completes normally.
                        UpgradeableSpawnersCore.getInstance().getPermissionProvider().setNumericPermission(
                                player.getUniqueId(),
                                perm,
                                before,
                                after
                        ).thenRun(() -> {
                            user.resetProgress(key);
                        });
                    }
                }
            }
        }
    }

    protected abstract void rewardPlayer(PlayerInfo info, @NotNull Player player);
    protected abstract boolean giveRewardCommand(Player player, String perm, long before, long value);

    private long getRewardInterval(String key) {
        return rewardIntervals.get(key);
    }
}
