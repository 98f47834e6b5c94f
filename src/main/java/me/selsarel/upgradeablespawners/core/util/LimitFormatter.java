package me.selsarel.upgradeablespawners.core.util;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;

public class LimitFormatter {

    private LimitFormatter() {
    }

    /**
     * @return the limit as shown to the player: the number, or "unlimited" in the player's language
     */
    public static String format(@NotNull AbstractPlayerData player, int limit) {
        // Formatting, including the unlimited text, is left to the permission provider, given the
        // Bukkit player of the data.
        return UpgradeableSpawnersCore.getInstance().getPermissionProvider().formatLimit(player.getPlayer(), limit);
    }
}
