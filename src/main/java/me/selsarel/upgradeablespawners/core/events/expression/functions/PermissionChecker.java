/*
 * Answers whether an online player holds a permission node, taking the player either from the
 * script model's "this_uuid" entry or from the first parameter, and returning false when that
 * player is missing or offline.
 */
package me.selsarel.upgradeablespawners.core.events.expression.functions;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PermissionChecker {
    public boolean checkPermission(Map<String, Object> scriptModelMap, List<?> parameterList) {
        // Determine the player and permission based on the input parameters
        UUID playerUUID;
        String permission;

        // One parameter means the permission alone; two or more mean a UUID followed by the
        // permission, and a first value that is not a UUID throws ClassCastException.
        if (parameterList.size() < 2) {
            playerUUID = (UUID) scriptModelMap.get("this_uuid");
            permission = parameterList.get(0).toString();
        } else {
            playerUUID = (UUID) parameterList.get(0);
            permission = parameterList.get(1).toString();
        }

        // Check if the player has the specified permission
        if (playerUUID != null) {
            Player player = Bukkit.getPlayer(playerUUID);
            if (player != null) {
                return player.hasPermission(permission);
            }
        }

        return false;
    }

}
