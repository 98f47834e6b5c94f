// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.UUID;

import org.bukkit.Location;

/**
 * A residence: a box of blocks in one world, its owner and its flag permissions.
 */
public class ClaimedResidence {
    private final String worldName;
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;
    private final UUID ownerUUID;
    private final ResidencePermissions permissions;

    public ClaimedResidence(String worldName, int x1, int y1, int z1, int x2, int y2, int z2, UUID ownerUUID) {
        this.worldName = worldName;
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
        this.ownerUUID = ownerUUID;
        this.permissions = new ResidencePermissions(ownerUUID);
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public ResidencePermissions getPermissions() {
        return permissions;
    }

    public boolean containsLoc(Location location) {
        return location.getWorld() != null && location.getWorld().getName().equals(worldName)
                && location.getBlockX() >= minX && location.getBlockX() <= maxX
                && location.getBlockY() >= minY && location.getBlockY() <= maxY
                && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }
}
