/*
 * Integrates UltraRegions as a server-wide protection that limits where things may go, not what
 * players do: break, place, build, interaction and the two-argument canAccess always allow. A
 * region counts only when getRegion or getRegionAt returns one, and the UUID-based access and
 * ownership checks pass only for a UUID equal to that region's UUID. isAllowedIn rejects a span
 * when either corner lies in such a region.
 */
package me.selsarel.upgradeablespawners.protection;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.TechsCode.UltraRegions.UltraRegions;
import me.TechsCode.UltraRegions.selection.XYZ;
import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.Region;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UltraRegionsHook extends ServerProtection {

    public UltraRegionsHook(String name) {
        super(name);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return true;
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return true;
    }

    @Override
    public boolean canBuildAt(Player player, Location loc) {
        return true;
    }

    @Override
    public boolean isAllowedIn(@Nullable Player player, BlockPosition point1, BlockPosition point2) {
        // Only the two corner points are queried; e.g. with no counted region at either corner the
        // span is allowed, and a counted region at point2 alone is enough to refuse it.
        return getRegionAt(point1.world, point1.x, point1.y, point1.z) == null && getRegionAt(point2.world, point2.x, point2.y, point2.z) == null;
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return true;
    }

    @Override
    public boolean canUse(Player player, Location loc, Material material) {
        // With the false fallback, use is denied outside a counted region, while inside one the
        // player's UUID must equal the region's UUID.
        return this.canAccess(player, loc, false);
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        Region region = this.getRegion(location);
        return region == null ? null : new ProtectionAccess() {

            @Override
            public boolean isTrusted(UUID uuid) {
                // Trust, pickup and isOwner all compare against the region's UUID; no member list
                // is consulted, and getMembers returns an empty list.
                return region.getUuid().equals(uuid);
            }

            @Override
            public UUID getOwner() {
                return AbstractStorageManager.RESERVED_UUID;
            }

            @Override
            public boolean canPickup(UUID uuid) {
                return this.isTrusted(uuid);
            }

            @Override
            public Collection<UUID> getMembers() {
                return Collections.emptyList();
            }
        };
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Region region = this.getRegion(loc);
        return region != null && uuid.equals(region.getUuid());
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    /**
     * No lookup is done ahead of time; every check queries UltraRegions when asked.
     */
    @Override
    public void preload(Location loc) {

    }

    @Override
    public boolean hasProtection(Location loc) {
        return this.getRegion(loc) != null;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location loc) {
        return true;
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean ifUnknown) {
        return this.canAccess(player.getUniqueId(), loc, ifUnknown);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean ifUnknown) {
        Region region = this.getRegion(loc);
        // Example: a region whose UUID matches the caller gives true, a different UUID gives
        // false, and no counted region gives ifUnknown.
        return region == null ? ifUnknown : region.getUuid().equals(uuid);
    }

    /**
     * Flags are accepted and ignored.
     */
    @Override
    public void setFlag(Object flag) {

    }

    // Returns the last of the matching regions, or null if fewer than two match.
    private @Nullable Region getRegion(Location loc) {
        // A world that UltraRegions does not manage has no regions, so null is returned before any
        // query.
        ManagedWorld world = UltraRegions.getAPI().getWorlds().find(loc.getWorld()).orElse(null);
        if (world == null) {
            return null;
        }

        // Regions at the location come in the order the query returns them; with matches A, B, C
        // the result is C.
        List<Region> regions = UltraRegions.getAPI().newRegionQuery(world).location(XYZ.from(loc)).getRegions();
        if (regions.size() < 2) {
            return null;
        }

        return regions.get(regions.size() - 1);
    }

    private @Nullable Region getRegionAt(World w, int x, int y, int z) {
        ManagedWorld world = UltraRegions.getAPI().getWorlds().find(w).orElse(null);
        if (world == null) {
            return null;
        }

        // Same rule as getRegion, but for explicit block coordinates, as used by isAllowedIn.
        List<Region> regions = UltraRegions.getAPI().newRegionQuery(world).location(new XYZ(x, y, z)).getRegions();
        if (regions.size() < 2) {
            return null;
        }

        return regions.get(regions.size() - 1);
    }
}
