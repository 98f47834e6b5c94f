// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bekvon.bukkit.residence.containers.Flags;

import org.bukkit.entity.Player;

/**
 * Flag values set for single players; the owner has every flag.
 */
public class ResidencePermissions {
    private final UUID ownerUUID;
    private final Map<UUID, Map<Flags, Boolean>> playerFlags = new ConcurrentHashMap<>();

    public ResidencePermissions(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setPlayerFlag(UUID player, Flags flag, boolean value) {
        playerFlags.computeIfAbsent(player, uuid -> new ConcurrentHashMap<>()).put(flag, value);
    }

    public boolean playerHas(Player player, Flags flag, boolean def) {
        if (player.getUniqueId().equals(ownerUUID)) {
            return true;
        }
        Map<Flags, Boolean> flags = playerFlags.get(player.getUniqueId());
        Boolean value = flags == null ? null : flags.get(flag);
        return value == null ? def : value;
    }
}
