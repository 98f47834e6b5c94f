/*
 * Uses a player's experience points as currency, converting between the level-plus-progress-bar
 * state Bukkit stores and a single point total. Balance and has read the total through
 * getTotalExperience. give and take rewrite level and bar through addExperience, which maps a
 * total back to a fractional level with levelForExperience. Only online players have a balance:
 * offline players read as 0, and positive-amount operations for them fail. Banks are not
 * supported.
 */
package me.selsarel.upgradeablespawners.economy.provider;

import java.util.UUID;

import me.selsarel.upgradeablespawners.core.economy.provider.AbstractEconomy;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ExperienceEconomy extends AbstractEconomy {
    @Override
    public boolean take(@NotNull UUID uuid, double amount) {
        final Player player = Bukkit.getPlayer(uuid);
        return player == null ? false : take(player, amount);
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        final Player player = Bukkit.getPlayer(uuid);
        return player == null ? 0 : getTotalExperience(player);
    }

    @Override
    public double getBalance(@NotNull OfflinePlayer offlinePlayer) {
        return getBalance(offlinePlayer.getUniqueId());
    }

    @Override
    public boolean bankCreate(@NotNull String bankName, @NotNull OfflinePlayer owner) {
        return false;
    }

    @Override
    public boolean bankDeposit(@NotNull String bankName, double amount) {
        return false;
    }

    @Override
    public boolean take(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        } else {
            final Player p = player.getPlayer();

            if (p == null) {
                return false;
            } else if (getTotalExperience(p) < amount) {
                return false;
            } else {
                // The check above keeps the total from going negative, and addExperience also
                // clamps at zero.
                addExperience(p, -(float) amount);
                return true;
            }
        }
    }

    @Override
    public boolean give(@NotNull UUID uuid, double amount) {
        if (amount <= 0) {
            return true;
        } else {
            final Player player = Bukkit.getPlayer(uuid);
            return player != null && give(player, amount);
        }
    }

    /**
     * Recomputes level and bar from the new total instead of adding to the bar, so a gain can
     * cross level boundaries. Example: from level 0 with an empty bar, adding 20 gives
     * levelForExperience(20) = sqrt(29) - 3 ≈ 2.385, so the player ends at level 2 with bar ≈
     * 0.385.
     */
    protected static void addExperience(Player player, float amount) {
        final double desiredLevel = levelForExperience(Math.max(0, getTotalExperience(player) + amount));
        final int wholeLevel = (int) desiredLevel;
        player.setLevel(wholeLevel);
        player.setExp((float) (desiredLevel - wholeLevel));
    }

    // Inverse of totalExperienceForLevel: fractional level for a total amount of experience.
    protected static double levelForExperience(float experience) {
        // Each branch solves the matching quadratic of totalExperienceForLevel for the level. 315
        // and 1395 are that function's totals at levels 15 and 30, e.g. 15² + 6·15 = 315.
        // Non-positive input maps to level 0.
        if (experience > 1395.0f) {
            return (Math.sqrt(72 * experience - 54215.0f) + 325.0) / 18.0;
        } else if (experience > 315.0f) {
            return Math.sqrt(40 * experience - 7839.0f) / 10.0 + 8.1;
        } else if (experience > 0.0) {
            return Math.sqrt(experience + 9.0f) - 3.0;
        } else {
            return 0.0f;
        }
    }

    protected static float getTotalExperience(Player player) {
        // Points for all full levels plus the bar's share of the current level's cost, rounded.
        // Example: level 5 with bar 0.5 gives 55 + round(17 × 0.5) = 64.
        return totalExperienceForLevel(player.getLevel()) + Math.round(xpToNextLevel(player.getLevel()) * player.getExp());
    }

    protected static int xpToNextLevel(int level) {
        // Points needed to go from this level to the next, e.g. 7 at level 0 and 37 at level 15
        // (2·15 + 7).
        if (level > 30) {
            return 9 * level - 158;
        } else if (level > 15) {
            return 5 * level - 38;
        } else {
            return 2 * level + 7;
        }
    }

    protected static float totalExperienceForLevel(int level) {
        if (level <= 16) {
            return (float) (Math.pow(level, 2.0) + 6 * level);
        } else if (level <= 31) {
            return (float) (2.5 * Math.pow(level, 2.0) + -40.5 * level + 360.0);
        } else {
            return (float) (4.5 * Math.pow(level, 2.0) + -162.5 * level + 2220.0);
        }
    }

    @Override
    public boolean give(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        } else {
            final Player p = player.getPlayer();

            if (p == null) {
                return false;
            } else {
                addExperience(p, (float) amount);
                return true;
            }
        }
    }

    @Override
    public boolean has(@NotNull UUID uuid, double amount) {
        final Player player = Bukkit.getPlayer(uuid);
        return player != null && has(player, amount);
    }

    @Override
    public boolean has(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        } else {
            Player p;
            // An online Player is used directly; any other OfflinePlayer is resolved to its online
            // player, and has returns false if there is none.
            if (player instanceof Player) {
                p = (Player) player;
            } else {
                p = player.getPlayer();

                if (p == null) {
                    return false;
                }
            }

            return getTotalExperience(p) >= amount;
        }
    }

    @NotNull
    @Override
    public String getName() {
        return UpgradeableSpawnersCore.getInstance().getPlugin().getName() + "_Experience";
    }
}
