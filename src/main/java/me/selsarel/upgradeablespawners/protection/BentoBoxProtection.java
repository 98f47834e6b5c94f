/*
 * Answers protection queries for skyblock islands by finding the island at a location through the
 * BentoBox islands manager. It then checks that the point lies inside that island's protection
 * bounding box and compares the player's island rank with the trusted rank. Points outside any
 * island, or outside the protection box, fall back to a caller-supplied default: true for break,
 * place and interact, false for use. Island ban and delete events become a RegionArea covering the
 * island's full height column, which is passed to ProtectionManager. The instance registers itself
 * with ProtectionManager while it is being constructed.
 */
package me.selsarel.upgradeablespawners.protection;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.core.integration.protection.region.RegionArea;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.api.events.island.IslandBanEvent;
import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.database.objects.Island;
import world.bentobox.bentobox.managers.IslandsManager;
import world.bentobox.bentobox.managers.RanksManager;

public class BentoBoxProtection extends ProtectionIntegration implements Listener {

    /**
     * Fetched once in the constructor; every island lookup in this class goes through it.
     */
    private final IslandsManager islands;

    public BentoBoxProtection(@NotNull String pluginName) {
        super(pluginName, true);
        this.islands = BentoBox.getInstance().getIslands();
        // Registration runs after islands is assigned, so the instance handed to ProtectionManager
        // can already look up islands.
        super.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // Outside an island or its protection box, breaking is allowed. Inside, the player needs
        // trusted rank or higher.
        return canAccess(player, block.getLocation(), true);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return canAccess(player, block.getLocation(), true);
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return canAccess(player, block.getLocation(), true);
    }

    @Override
    public boolean canUse(Player player, Location location, Material material) {
        // A false default denies use outside islands, and the material plays no part in the
        // result.
        return canAccess(player.getUniqueId(), location, false);
    }

    @Nullable
    private ProtectionAccess createAccess(@NotNull Island island, @Nullable Location location) {
        if (location != null) {
            if (!island.getProtectionBoundingBox().contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                return null;
            }
        }

        return new ProtectionAccess() {
            @Override
            public boolean isTrusted(UUID player) {
                // Any rank at or above the trusted rank counts, so the owner rank passes too.
                return island.getRank(player) >= RanksManager.TRUSTED_RANK;
            }

            @Override
            public UUID getOwner() {
                UUID owner = island.getOwner();
                // An island without an owner reports RESERVED_UUID, so callers never receive null
                // here.
                return owner == null ? AbstractStorageManager.RESERVED_UUID : owner;
            }

            @Override
            public boolean canPickup(UUID player) {
                return isTrusted(player);
            }

            @Override
            public Collection<UUID> getMembers() {
                // Uses the same trusted-rank threshold as isTrusted.
                return island.getMemberSet(RanksManager.TRUSTED_RANK);
            }
        };
    }

    @Nullable
    @Override
    public ProtectionAccess getAccessPolicy(Location location) {
        // Returns null both when there is no island and when the location is outside the island's
        // protection box.
        return islands.getIslandAt(location)
                .map(island -> createAccess(island, location)).orElse(null);
    }

    @NotNull
    @Override
    public ProtectionManager.ProviderType getProviderType() {
        return ProtectionManager.ProviderType.SKYBLOCK;
    }

    @Override
    public boolean isEnabledIn(@NotNull World world) {
        return BentoBox.getInstance().getIWM().inWorld(world);
    }

    @Override
    public boolean isOwner(UUID player, Location location) {
        // Unlike canAccess, this needs exactly the owner rank. A trusted member inside the box
        // still gets false.
        return islands.getIslandAt(location).map(island -> {
            if (!island.getProtectionBoundingBox().contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                return false;
            }

            return island.getRank(player) == RanksManager.OWNER_RANK;
        }).orElse(false);
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    @Override
    public boolean hasProtection(Location location) {
        // Only checks that an island exists here, not the protection box. A point in the island's
        // area but outside its protection range counts as protected while getAccessPolicy returns
        // null.
        return islands.getIslandAt(location).isPresent();
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location location) {
        return canAccess(player, location, true);
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean defaultBehavior) {
        return canAccess(player.getUniqueId(), location, defaultBehavior);
    }

    @Override
    public boolean canAccess(UUID uuid, Location location, boolean defaultBehavior) {
        // Example: a player below the trusted rank standing inside the box gets false. The same
        // player just outside the box gets defaultBehavior.
        return islands.getIslandAt(location).map(island -> {
            if (!island.getProtectionBoundingBox().contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                return defaultBehavior;
            }

            return island.getRank(uuid) >= RanksManager.TRUSTED_RANK;
        }).orElse(defaultBehavior);
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after other handlers, and only if the
     * ban was not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandBan(@NotNull IslandBanEvent event) {
        Island island = event.getIsland();
        World world = island.getWorld();

        // The area spans the island's min/max X and Z and the world's whole height range. Its
        // access policy comes from createAccess with no location, so it skips the bounds check.
        RegionArea area = new RegionArea(
                createAccess(island, null),
                null,
                this,
                world,
                new BlockPosition(world, island.getMinX(), world.getMinHeight(), island.getMinZ()),
                new BlockPosition(world, island.getMaxX(), world.getMaxHeight(), island.getMaxZ())
        );

        // The banned player's UUID travels separately through onEventFor, while the area itself
        // carries no player.
        ProtectionManager.getInstance().onEventFor(area, event.getPlayerUUID());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandDelete(@NotNull IslandDeleteEvent event) {
        Island island = event.getIsland();
        World world = island.getWorld();
        UUID playerUUID = event.getPlayerUUID();

        // Unlike the ban case, the player from the delete event is stored inside the area.
        RegionArea area = new RegionArea(
                createAccess(island, null),
                playerUUID,
                this,
                world,
                new BlockPosition(world, island.getMinX(), world.getMinHeight(), island.getMinZ()),
                new BlockPosition(world, island.getMaxX(), world.getMaxHeight(), island.getMaxZ())
        );

        ProtectionManager.getInstance().onEvent(area);
    }

    @Override
    public void preload(Location location) {
        // The result is discarded, so any effect of this call lies inside the islands manager.
        islands.getIslandAt(location);
    }
}
