// Stand-in for the GriefPrevention API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.ryanhamshire.GriefPrevention;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * A claim: the block columns minX..maxX / minZ..maxZ of one world, its owner and the trust given to other players.
 * The allow* checks return null when allowed, else the message for the player.
 */
public class Claim {
    private final String worldName;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;
    private final UUID ownerID;
    private final Map<UUID, ClaimPermission> permissions = new ConcurrentHashMap<>();

    public Claim(String worldName, int x1, int z1, int x2, int z2, UUID ownerID) {
        this.worldName = worldName;
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
        this.ownerID = ownerID;
    }

    public UUID getOwnerID() {
        return ownerID;
    }

    public void setPermission(UUID player, ClaimPermission permission) {
        permissions.put(player, permission);
    }

    public String allowBreak(Player player, Material material) {
        return allowBuild(player, material);
    }

    public String allowBuild(Player player, Material material) {
        return has(player, ClaimPermission.Build) ? null : "You don't have permission to build here.";
    }

    public String allowContainers(Player player) {
        return has(player, ClaimPermission.Inventory) ? null : "You don't have permission to use containers here.";
    }

    public String allowAccess(Player player) {
        return has(player, ClaimPermission.Access) ? null : "You don't have permission to use that here.";
    }

    boolean contains(Location location) {
        return location.getWorld() != null && location.getWorld().getName().equals(worldName)
                && location.getBlockX() >= minX && location.getBlockX() <= maxX
                && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }

    private boolean has(Player player, ClaimPermission needed) {
        if (player.getUniqueId().equals(ownerID)) {
            return true;
        }
        ClaimPermission given = permissions.get(player.getUniqueId());
        return given != null && given.ordinal() <= needed.ordinal();
    }
}
