/*
 * Decides whether a player may create something at a location. A bypass permission allows it
 * outright. Otherwise the player must be trusted in every non-server protection region covering
 * the location; where no such region exists, the config flag integration.lands.only-land decides.
 * The player gets a message whenever creation is refused.
 */
package me.selsarel.upgradeablespawners.core.integrations;

import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.protection.ProtectionAccess;
import me.selsarel.upgradeablespawners.protection.ProtectionIntegration;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;

public class CreationCheck {

    private CreationCheck() {
    }

    public static boolean canCreate(@NotNull AbstractPlayerData playerData, @NotNull Location location) {
        if (playerData.getPlayer().hasPermission(UpgradeableSpawnersCore.getInstance().withKeyPrefix("bypass.only-land"))) {
            return true;
        }

        // Only enabled providers whose type is not SERVER are asked, and each contributes at most
        // one access policy.
        Map<ProtectionIntegration, ProtectionAccess> regions = ProtectionManager.getInstance().getRegions(location, true, (pr) -> pr.getProviderType() != ProtectionManager.ProviderType.SERVER);

        if (regions.isEmpty()) {
            if (UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("integration.lands.only-land")) {
                playerData.sendMessage("creation.only-land", new String[]{"{fullcmd}"}, new String[]{"lands claim"});
                return false;
            }

            return true;
        }

        UUID uuid = playerData.getUUID();

        // Every region must trust the player, so one untrusted region refuses creation;
        // ProtectionManager.isTrustedAt instead accepts a single trusting region.
        for (ProtectionAccess access : regions.values()) {
            if (!access.isTrusted(uuid)) {
                playerData.sendMessage("creation.untrusted");
                return false;
            }
        }

        return true;
    }
}
