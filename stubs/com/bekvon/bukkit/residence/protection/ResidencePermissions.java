// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.UUID;

import com.bekvon.bukkit.residence.containers.Flags;

import org.bukkit.entity.Player;

/**
 * The owner has every flag; other players have the default.
 */
public class ResidencePermissions {
    private final UUID ownerUUID;

    public ResidencePermissions(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public boolean playerHas(Player player, Flags flag, boolean def) {
        if (player.getUniqueId().equals(ownerUUID)) {
            return true;
        }
        return def;
    }
}
