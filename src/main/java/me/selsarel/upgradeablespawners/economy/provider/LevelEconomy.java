/*
 * Uses whole experience levels as currency for online players and leaves the progress bar
 * untouched. give and take change the level through addLevels after amount and online checks, and
 * balances read the current level. Offline players have a zero balance, and positive-amount
 * operations for them fail. Banks are not supported.
 */
package me.selsarel.upgradeablespawners.economy.provider;

import java.util.UUID;

import me.selsarel.upgradeablespawners.core.economy.provider.AbstractEconomy;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class LevelEconomy extends AbstractEconomy {

    @Override
    public boolean take(@NotNull UUID uuid, double amount) {
        final Player player = Bukkit.getPlayer(uuid);
        return player == null ? false : take(player, amount);
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        final Player player = Bukkit.getPlayer(uuid);
        return player == null ? 0 : getLevel(player);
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
            } else if (getLevel(p) < amount) {
                return false;
            } else {
                // The check above compares the untruncated amount, while this subtracts the
                // truncated one: at level 5, take 4.5 passes and leaves level 1.
                addLevels(p, -(int) amount);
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

    protected static void addLevels(Player player, int amount) {
        // Clamped at 0, so removing more levels than the player has leaves level 0.
        player.setLevel(Math.max(0, (getLevel(player) + amount)));
    }

    protected static int getLevel(Player player) {
        return player.getLevel();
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
                // Fractions are dropped: give 2.9 adds 2 levels and give 0.5 adds none, yet both
                // return true.
                addLevels(p, (int) amount);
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
            if (player instanceof Player) {
                p = (Player) player;
            } else {
                p = player.getPlayer();

                if (p == null) {
                    return false;
                }
            }

            // Compared with the unrounded amount, so level 3 satisfies 3.0 but not 3.1.
            return getLevel(p) >= amount;
        }
    }

    @NotNull
    @Override
    public String getName() {
        return UpgradeableSpawnersCore.getInstance().getPlugin().getName() + "_Level";
    }
}
