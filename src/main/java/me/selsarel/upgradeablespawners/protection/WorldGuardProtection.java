/*
 * Adapts WorldGuard regions to the protection interface. Break, place and interact go straight to
 * WorldGuard's region query with its built-in flags. Trust and access checks instead take the
 * first applicable region at a location and test membership, ownership or the session bypass.
 * Region managers are cached per Bukkit world in onEnable; before that, or for a world missing
 * from the cache, lookups find nothing and return null or the default. An optional custom
 * StateFlag, registered in onLoad under ProtectionManager's label, decides isAllowedIn and
 * placement with a default.
 */
package me.selsarel.upgradeablespawners.protection;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.RegionOverlapAssociation;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorldGuardProtection extends ServerProtection {

    /**
     * Stays null unless onLoad registers a flag. While null, isAllowedIn denies wherever a region
     * applies, and the three-argument canPlace defers to the superclass.
     */
    @Nullable private StateFlag flag;
    /**
     * Filled in onEnable; a world without an entry is treated as having no regions.
     */
    private final Map<World, RegionManager> regionManagers = new HashMap<>();

    public WorldGuardProtection(@NotNull String plugin) {
        super(plugin);
        super.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // Queries WorldGuard's region container directly, so it does not depend on the
        // regionManagers cache.
        return queryFlag(player, block.getLocation(), Flags.BLOCK_BREAK);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return canBuildAt(player, block.getLocation());
    }

    @Override
    public boolean canBuildAt(Player player, Location location) {
        return queryFlag(player, location, Flags.BLOCK_PLACE);
    }

    @Override
    public boolean hasProtectionIn(@NotNull BlockPosition min, @NotNull BlockPosition max) {
        // Replaces the superclass's block-by-block scan with one cuboid region query.
        ApplicableRegionSet set = getRegionSet(min, max);
        return set != null && set.size() != 0;
    }

    @Nullable
    protected ApplicableRegionSet getRegionSet(@NotNull BlockPosition min, @NotNull BlockPosition max) {
        // The temporary cuboid named "check" only serves as the query shape, passed to
        // getApplicableRegions.
        ApplicableRegionSet set = queryRegions(min.world, new ProtectedCuboidRegion("check",  BlockVector3.at(min.x, min.y, min.z),  BlockVector3.at(max.x, max.y, max.z)));

        // && binds tighter than ||, so null results when the set is null, or when it is empty and
        // debug mode is off. In debug mode, an empty set is returned as is.
        return set == null || set.size() == 0 && !ProtectionManager.debugMode ? null : set;
    }

    @Override
    public boolean isAllowedIn(@Nullable Player player, @NotNull BlockPosition min, @NotNull BlockPosition max) {
        ApplicableRegionSet rset = getRegionSet(min, max);
        if (rset == null) {
            return true; // No applicable region found
        }

        if (flag != null) {
            if (player == null) {
                // Without a player, the flag is tested for an association with no regions, meaning
                // a non-member of every region.
                return rset.testState(new RegionOverlapAssociation(Collections.emptySet()), flag);
            }

            return rset.testState(WorldGuardPlugin.inst().wrapPlayer(player), flag);
        }

        // When a region applies but no custom flag exists, the answer is deny.
        return false;
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return queryFlag(player, block.getLocation(), Flags.INTERACT);
    }

    @Override
    public boolean canPlace(Player player, Location location, boolean defaultBehavior) {
        if (flag == null) {
            return super.canPlace(player, location, defaultBehavior);
        }

        ApplicableRegionSet regionSet = getApplicableRegions(location);
        // Uses the same precedence as getRegionSet. No manager, or an empty set outside debug
        // mode, yields defaultBehavior; otherwise the custom flag is tested for the player.
        return regionSet == null || regionSet.size() == 0 && !ProtectionManager.debugMode ? defaultBehavior : regionSet.testState(WorldGuardPlugin.inst().wrapPlayer(player), flag);
    }

    @Override
    public boolean canUse(Player player, Location location, Material material) {
        // A false default denies use outside regions, and the material is ignored.
        return canAccess(player, location, false);
    }

    @Nullable
    @Override
    public ProtectionAccess getAccessPolicy(Location location) {
        // Only the first region from WorldGuard's applicable set is considered; that set's
        // iteration order decides which one.
        ProtectedRegion region = getRegionAt(location);
        return region == null ? null : new ProtectionAccess() {
            @Override
            public boolean isTrusted(UUID uuid) {
                Player player = Bukkit.getPlayer(uuid);
                if (player == null) {
                    // Offline players are wrapped through the offline player, and the bypass check
                    // applies only to online ones.
                    return isMemberOrOwner(region, WorldGuardPlugin.inst().wrapOfflinePlayer(Bukkit.getOfflinePlayer(uuid)));
                }

                LocalPlayer wrapped = WorldGuardPlugin.inst().wrapPlayer(player);
                return isMemberOrOwner(region, wrapped) || WorldGuard.getInstance().getPlatform().getSessionManager()
                        .hasBypass(wrapped, wrapped.getWorld());
            }

            @Override
            public UUID getOwner() {
                Collection<UUID> owners = region.getOwners().getUniqueIds();
                // Reports the first owner in the region's owner set, or RESERVED_UUID when there
                // is none.
                return owners.isEmpty() ? AbstractStorageManager.RESERVED_UUID : owners.iterator().next();
            }

            @Override
            public boolean canPickup(UUID player) {
                Player bukkit = Bukkit.getPlayer(player);
                if (bukkit == null) {
                    // A player who is not online is allowed to pick up.
                    return true;
                }

                // Tests at the location captured when this policy was created, not wherever the
                // player stands now.
                return queryFlag(bukkit, location, Flags.ITEM_PICKUP);
            }

            @Override
            public Collection<UUID> getMembers() {
                return Collections.emptyList();
            }
        };
    }

    @Override
    public boolean isEnabledIn(World world) {
        // Only worlds whose region manager was cached in onEnable count as enabled.
        return regionManagers.containsKey(world);
    }

    @Override
    public boolean isOwner(UUID player, Location location) {
        // Players who are not online are never reported as owners.
        Player bukkit = Bukkit.getPlayer(player);
        if (bukkit == null) {
            return false;
        }

        ApplicableRegionSet regionSet = getApplicableRegions(location);
        // isOwnerOfAll requires ownership of the applicable regions as a set, not just of the
        // first region.
        return regionSet != null && regionSet.isOwnerOfAll(WorldGuardPlugin.inst().wrapPlayer(bukkit));
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    @Override
    public boolean hasProtection(Location location) {
        return getRegionAt(location) != null;
    }

    @Override
    public boolean supportsPickup() {
        return true;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location location) {
        // This overload ignores membership and tests only WorldGuard's item-pickup flag.
        return queryFlag(player, location, Flags.ITEM_PICKUP);
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean defaultBehavior) {
        ProtectedRegion region = getRegionAt(location);
        if (region == null) {
            return defaultBehavior;
        }

        LocalPlayer wrapped = WorldGuardPlugin.inst().wrapPlayer(player);
        // Access is granted to a member or owner of the first region, or to a player with
        // WorldGuard bypass in their world.
        return isMemberOrOwner(region, wrapped) || WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(wrapped, wrapped.getWorld());
    }

    @Override
    public boolean canAccess(UUID uuid, Location location, boolean defaultBehavior) {
        ProtectedRegion region = getRegionAt(location);
        if (region == null) {
            return defaultBehavior;
        }

        // The player is always wrapped as an offline player here, even when online.
        final LocalPlayer wrapped = WorldGuardPlugin.inst().wrapOfflinePlayer(Bukkit.getOfflinePlayer(uuid));
        return isMemberOrOwner(region, wrapped) || WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(wrapped, wrapped.getWorld());
    }

    @Override
    public void onEnable() {
        super.onEnable();

        // Each loaded RegionManager is matched to a Bukkit world by name, and names with no loaded
        // world are skipped. Only worlds loaded at this moment are cached.
        for (RegionManager loaded : WorldGuard.getInstance().getPlatform().getRegionContainer().getLoaded()) {
            World world = Bukkit.getWorld(loaded.getName());
            if (world == null) {
                continue;
            }

            regionManagers.put(world, loaded);
        }
    }

    @Override
    public void onLoad() {
        // With no label set, no custom flag is created and flag stays null.
        String query = ProtectionManager.getInstance().label;
        if (query != null) {
            FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();

            try {
                // The flag's default state is read from the config key
                // integration.flag.default-state.
                StateFlag customFlag = new StateFlag(query, UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("integration.flag.default-state"));
                registry.register(customFlag);
                setFlag(customFlag);
            } catch (Throwable thr) {
                Bukkit.getLogger().warning("Failed to add WorldGuard flag.");
                thr.printStackTrace();
            }
        }
    }

    @Override
    public void setFlag(@NotNull Object flag) {
        // Any argument that is not a StateFlag fails this cast with a ClassCastException.
        this.flag = (StateFlag) flag;
        ProtectionManager.getInstance().plugin.getLogger().info("Added flag '" + ProtectionManager.getInstance().label + "' to the plugin " + getName() + ".");
    }

    @Override
    public void preload(Location location) {
        // nothing to do
    }

    private static boolean queryFlag(@NotNull Player player, @NotNull Location location, @NotNull StateFlag flag) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(location), WorldGuardPlugin.inst().wrapPlayer(player), flag);
    }

    @Nullable
    private ProtectedRegion getGlobalRegion(World world) {
        RegionManager manager = regionManagers.get(world);
        // __global__ is WorldGuard's id for the world-wide region. A world without a cached
        // manager gives null.
        return manager == null ? null : manager.getRegion("__global__");
    }

    @Nullable
    private ProtectedRegion getRegionAt(@NotNull Location location) {
        ApplicableRegionSet set = getApplicableRegions(location);
        // Returns null for an empty or missing set; otherwise the first region by iteration order.
        return set != null && set.size() != 0 ? set.iterator().next() : null;
    }

    @Nullable
    private ApplicableRegionSet queryRegions(@NotNull World world, @NotNull ProtectedCuboidRegion region) {
        RegionManager manager = regionManagers.get(world);
        if (manager == null) {
            return null;
        }

        return manager.getApplicableRegions(region);
    }

    @Nullable
    private ApplicableRegionSet getApplicableRegions(@NotNull Location location) {
        RegionManager manager = regionManagers.get(location.getWorld());
        if (manager == null) {
            return null;
        }

        // Block coordinates are used, so every point inside one block gives the same result.
        return manager.getApplicableRegions(BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
    }

    private boolean isMemberOrOwner(@NotNull ProtectedRegion region, @NotNull LocalPlayer player) {
        return region.isMember(player) || region.isOwner(player);
    }
}
