/*
 * Reads the playtime reward intervals from the time-rewards section of the config and hands them
 * to TimeRewardTask. rewardPlayer delegates each player to the inherited calculateReward. When a
 * reward is given by command, the console runs the configured permission-command with {player},
 * {permission}, {before} and {value} filled in.
 */
package me.selsarel.upgradeablespawners.tasks;

import java.util.HashMap;
import java.util.Map;

import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.player.PlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * The playtime rewards of config.yml: every {@code time-rewards.<key>_time} of playtime raises uspawners.&lt;key&gt;
 * by one; without LuckPerms the console runs {@code time-rewards.permission-command}.
 */
public class PlaytimeRewardTask extends TimeRewardTask {

    public PlaytimeRewardTask(@NotNull SpawnerConfig config) {
        // The map is built in a static helper because the super call must come first in the
        // constructor.
        super(readIntervals(config));
    }

    private static Map<String, Long> readIntervals(SpawnerConfig config) {
        Map<String, Long> intervals = new HashMap<>();
        ConfigurationSection section = config.getFileConfiguration().getConfigurationSection("time-rewards");
        if (section != null) {
            // getKeys(false) returns only the direct children, so nested keys are never read as
            // intervals.
            for (String key : section.getKeys(false)) {
                if (key.endsWith("_time")) {
                    // The 5 characters of "_time" are stripped: "fly_time" gives the name "fly",
                    // and the interval is read with getTime("time-rewards.fly"). Keys without that
                    // suffix, such as permission-command, are skipped.
                    String name = key.substring(0, key.length() - 5);
                    intervals.put(name, config.getTime("time-rewards." + name));
                }
            }
        }
        // A missing section gives an empty map rather than null.
        return intervals;
    }

    @Override
    protected void rewardPlayer(PlayerInfo info, @NotNull Player player) {
        calculateReward(info, player);
    }

    @Override
    protected boolean giveRewardCommand(Player player, String perm, long before, long value) {
        // With player Steve, perm p, before 2 and value 3, each placeholder in the configured
        // command is replaced by Steve, p, 2 and 3 in turn.
        String command = SpawnerConfig.getInstance().getString("time-rewards.permission-command")
                .replace("{player}", player.getName()).replace("{permission}", perm)
                .replace("{before}", String.valueOf(before)).replace("{value}", String.valueOf(value));
        // The result is the return value of dispatchCommand, which is false when no command
        // matched.
        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }
}
