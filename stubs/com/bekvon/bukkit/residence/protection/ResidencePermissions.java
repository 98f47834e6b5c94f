// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bekvon.bukkit.residence.containers.Flags;

import org.bukkit.entity.Player;

/**
 * The owner and the trusted players have every flag; other players have the default.
 */
public class ResidencePermissions {
    private final UUID ownerUUID;
    private final Set<UUID> trusted = ConcurrentHashMap.newKeySet();

    public ResidencePermissions(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void trustPlayer(UUID player) {
        trusted.add(player);
    }

    public boolean playerHas(Player player, Flags flag, boolean def) {
        if (player.getUniqueId().equals(ownerUUID) || trusted.contains(player.getUniqueId())) {
            return true;
        }
        return def;
    }
}
