// Stand-in for the BentoBox API (plug-in, not served by any registry here): only the members this plug-in calls.
package world.bentobox.bentobox.database.objects;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;

import world.bentobox.bentobox.managers.RanksManager;

/**
 * An island: its block columns minX..maxX / minZ..maxZ in one world, its owner and its trusted players (other
 * players have rank 0).
 */
public class Island {
    private final World world;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;
    private final UUID owner;
    private final Set<UUID> trusted = ConcurrentHashMap.newKeySet();

    public Island(World world, UUID owner, int minX, int minZ, int maxX, int maxZ) {
        this.world = world;
        this.owner = owner;
        this.minX = Math.min(minX, maxX);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxZ = Math.max(minZ, maxZ);
    }

    public World getWorld() {
        return world;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxZ() {
        return maxZ;
    }

    public UUID getOwner() {
        return owner;
    }

    public void trustPlayer(UUID player) {
        trusted.add(player);
    }

    public int getRank(UUID player) {
        if (player.equals(owner)) {
            return RanksManager.OWNER_RANK;
        }
        return trusted.contains(player) ? RanksManager.TRUSTED_RANK : 0;
    }

    /**
     * @return the players whose rank is at least {@code minimumRank}: the owner, and the trusted players when their
     * rank is enough
     */
    public Set<UUID> getMemberSet(int minimumRank) {
        Set<UUID> members = owner == null ? new HashSet<>() : new HashSet<>(Set.of(owner));
        if (RanksManager.TRUSTED_RANK >= minimumRank) {
            members.addAll(trusted);
        }
        return members;
    }

    /**
     * The island's blocks, from the world's lowest to its highest block.
     */
    public BoundingBox getProtectionBoundingBox() {
        return new BoundingBox(minX, world.getMinHeight(), minZ, maxX + 1, world.getMaxHeight(), maxZ + 1);
    }

    public boolean inIslandSpace(Location location) {
        return location.getWorld() != null && location.getWorld().getName().equals(world.getName())
                && location.getBlockX() >= minX && location.getBlockX() <= maxX
                && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }
}
