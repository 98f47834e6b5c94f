/*
 * Adapts the Lands claim plugin to the spawner protection contract and keeps spawner trust in step
 * with claim changes. Permission checks look up the Lands area at a location and test either a
 * role flag for the player or plain trust. The role-flag checks deny when no area exists. The
 * Bukkit event handlers turn unclaims, land deletion, bans, untrusts and leaving into RegionArea
 * shapes and pass them to the ProtectionManager singleton, through onEvent or, when one player is
 * targeted, onEventFor. Each RegionArea carries an access policy built from the land's default
 * area by createTrustAccess.
 */
package me.selsarel.upgradeablespawners.protection;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.blockworks.BlockCoordinate;
import me.selsarel.lands.api.blockworks.BoundingBox;
import me.selsarel.lands.api.events.ChunkDeleteEvent;
import me.selsarel.lands.api.events.LandBanPlayerEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.events.PlayerLeaveLandEvent;
import me.selsarel.lands.api.events.land.claiming.selection.LandUnclaimSelectionEvent;
import me.selsarel.lands.api.flags.type.Flags;
import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Container;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.land.LandArea;
import me.selsarel.lands.api.player.LandPlayer;
import me.selsarel.lands.api.role.enums.RoleType;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;
import me.selsarel.upgradeablespawners.core.integration.protection.region.RegionArea;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandsProtection extends ProtectionIntegration implements Listener {

    /**
     * Lands API handle bound to the owning plugin; every area, land and player lookup goes through
     * it.
     */
    protected final LandsIntegration landsIntegration;

    public LandsProtection(Plugin plugin, String name) {
        super(name, true);
        this.landsIntegration = LandsIntegration.of(plugin);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return this.hasRoleFlagAt(player, block.getLocation(), Flags.BLOCK_BREAK);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return this.hasRoleFlagAt(player, block.getLocation(), Flags.BLOCK_PLACE);
    }

    @Override
    public boolean isAllowedIn(@Nullable Player player, BlockPosition a, BlockPosition b) {
        // Only the chunks holding the two corner positions are tested; the span is allowed when
        // neither corner chunk is claimed.
        return !this.isInProtectedArea(a.toLocation()) && !this.isInProtectedArea(b.toLocation());
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return this.hasRoleFlagAt(player, block.getLocation(), Flags.INTERACT_GENERAL);
    }

    @Override
    public boolean canUse(Player player, Location location, Material spawnerType) {
        // Default false: outside any area a spawner cannot be used, and inside one only trusted
        // players can use it.
        return this.canAccess(player, location, false);
    }

    /**
     * Builds a policy view over a Lands area; every method reads the area live, so later trust
     * changes show through.
     */
    private ProtectionAccess createTrustAccess(Area area) {
        return new ProtectionAccess() {

            @Override
            public boolean isTrusted(UUID uuid) {
                return area.isTrusted(uuid);
            }

            @Override
            public UUID getOwner() {
                return area.getOwnerUID();
            }

            @Override
            public boolean canPickup(UUID uuid) {
                // Players that Lands knows as a LandPlayer get the full role-flag check; for any
                // other player the UUID overload of hasRoleFlag is used.
                LandPlayer landPlayer = landsIntegration.getLandPlayer(uuid);
                return landPlayer == null ? area.hasRoleFlag(uuid, Flags.ITEM_PICKUP) : area.hasRoleFlag(landPlayer, Flags.ITEM_PICKUP, null, false);
            }

            @Override
            public Collection<UUID> getMembers() {
                return area.getTrustedPlayers();
            }
        };
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        final Area area = this.getAreaAt(location);
        return area == null ? null : this.createTrustAccess(area);
    }

    public LandsIntegration getLandsIntegration() {
        return landsIntegration;
    }

    public Area getAreaAt(Location location) {
        return this.landsIntegration.getArea(location);
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.CLAIMING;
    }

    @Override
    public boolean isEnabledIn(World world) {
        return landsIntegration.getWorld(world) != null;
    }

    @Override
    public boolean denyByDefault() {
        return true;
    }

    @Override
    public boolean isOwner(UUID player, Location location) {
        final Area area = this.getAreaAt(location);
        if (area == null) return false;

        return area.getRole(player).getType() == RoleType.OWNER;
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    @Override
    public boolean hasProtection(Location location) {
        // Block coordinates shift right by 4 to give chunk coordinates, flooring negatives: x = 17
        // gives chunk 1, and x = -1 gives chunk -1.
        return this.landsIntegration.getLandByChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) != null;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location location) {
        // Unlike the three-argument overload, which tests trust, this one needs the ITEM_PICKUP
        // role flag and returns false when there is no area.
        return this.hasRoleFlagAt(player, location, Flags.ITEM_PICKUP);
    }

    @Override
    public boolean isInProtectedArea(Location location) {
        // Same chunk arithmetic as hasProtection, but the lookup goes through
        // getLandByUnloadedChunk; isAllowedIn builds on this check.
        return this.landsIntegration.getLandByUnloadedChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) != null;
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean def) {
        return this.canAccess(player.getUniqueId(), location, def);
    }

    @Override
    public boolean canAccess(UUID player, Location location, boolean def) {
        final Area area = this.getAreaAt(location);
        return area == null ? def : area.isTrusted(player);
    }

    /**
     * MONITOR priority with ignoreCancelled means these handlers only react to outcomes already
     * decided and skip cancelled events, so they never change the claim action itself.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkDelete(@NotNull ChunkDeleteEvent event) {
        // Only DEFAULT unclaims are handled; any other unclaim type produces no region.
        if (event.getUnclaimType() != ChunkDeleteEvent.UnclaimType.DEFAULT) return;
        // If the land has no container for the event's world, requireNonNull throws
        // NullPointerException with this message, so no region without a world is built.
        ProtectionManager.getInstance().onEvent(this.createChunkAccess(event.getPlayerUID(), Objects.requireNonNull(event.getLand().getContainer(event.getWorld()), "Container can't be null for unclaim."), event.getX(), event.getZ()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandBan(LandBanPlayerEvent event) {
        this.revokeTrustInLand(event.getLand(), event.getArea(), event.getPlayerUID(), event.getTargetUUID());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandDelete(@NotNull LandDeleteEvent event) {
        ProtectionManager manager = ProtectionManager.getInstance();
        // One region is raised per container, so a land spanning several worlds yields one onEvent
        // call per world.
        event.getLand().getContainers().forEach(container -> manager.onEvent(this.createContainerAccess(event.getPlayerUID(), container)));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onUnclaimSelection(@NotNull LandUnclaimSelectionEvent event) {
        // The container comes from the world of the selection's first corner.
        ProtectionManager.getInstance().onEvent(this.createSelectionAccess(event, Objects.requireNonNull(event.getLand().getContainer(event.getSelection().getPos1().getWorld()), "Container can't be null for selection.")));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandUntrust(LandUntrustPlayerEvent event) {
        this.revokeTrustInLand(event.getLand(), event.getArea(), event.getPlayerUID(), event.getTargetUUID());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerLeaveLand(PlayerLeaveLandEvent event) {
        UUID uuid = event.getPlayerUID();
        // The leaving player is both actor and target, so only that player's trust is revoked.
        revokeTrustInLand(event.getLand(), event.getArea(), uuid, uuid);
    }

    @Override
    public void preload(Location location) {
    }

    private boolean hasRoleFlagAt(Player player, Location location, RoleFlag flag) {
        final Area area = this.getAreaAt(location);
        // No area here means the action is denied, in line with denyByDefault.
        if (area == null) return false;

        // A player Lands does not know makes requireNonNull throw instead of the check returning
        // false.
        return area.hasRoleFlag(Objects.requireNonNull(this.landsIntegration.getLandPlayer(player.getUniqueId()), "landPlayer can't be null"), flag, null, false);
    }

    private RegionArea createContainerAccess(UUID uuid, Container container) {
        // Corner positions are passed as null, so the overridden methods define the shape: every
        // chunk of the container, limited to the container's Y levels for block checks.
        return new RegionArea(this.createTrustAccess(container.getLand().getDefaultArea()), uuid, this, container.getWorld().getWorld(), null, null) {
            @Override
            public boolean containsBlock(World world, int x, int y, int z) {
                return container.isInYLevel(y) && this.overlapsChunk(world, x >> 4, z >> 4);
            }

            @Override
            public boolean containsColumn(World world, int x, int z) {
                return this.overlapsChunk(world, x >> 4, z >> 4);
            }

            @Override
            public boolean overlapsChunk(World world, int chunkX, int chunkZ) {
                return world.equals(this.world) && container.hasChunk(chunkX, chunkZ);
            }
        };
    }

    private RegionArea createChunkAccess(@Nullable UUID uuid, Container container, int chunkX, int chunkZ) {
        // Region covering the single chunk (chunkX, chunkZ) in the container's world; block checks
        // still apply the container's Y range.
        return new RegionArea(this.createTrustAccess(container.getLand().getDefaultArea()), uuid, this, container.getWorld().getWorld(), null, null) {
            @Override
            public boolean containsBlock(World world, int x, int y, int z) {
                return container.isInYLevel(y) && this.overlapsChunk(world, x >> 4, z >> 4);
            }

            @Override
            public boolean containsColumn(World world, int x, int z) {
                return this.overlapsChunk(world, x >> 4, z >> 4);
            }

            @Override
            public boolean overlapsChunk(World world, int x, int z) {
                return world.equals(this.world) && x == chunkX && z == chunkZ;
            }
        };
    }

    private RegionArea createSelectionAccess(@NotNull LandUnclaimSelectionEvent event, Container container) {
        UUID uuid = event.getPlayerUID();
        return new RegionArea(this.createTrustAccess(container.getLand().getDefaultArea()), uuid, this, container.getWorld().getWorld(), null, null) {
            @Override
            public boolean containsBlock(World world, int x, int y, int z) {
                return container.isInYLevel(y) && this.overlapsChunk(world, x >> 4, z >> 4);
            }

            @Override
            public boolean containsColumn(World world, int x, int z) {
                return this.overlapsChunk(world, x >> 4, z >> 4);
            }

            @Override
            public boolean overlapsChunk(World world, int x, int z) {
                // Chunk membership is delegated to the unclaim event, so the region matches
                // exactly the chunks the selection reports as affected.
                return event.isChunkAffected(world, x, z);
            }
        };
    }

    /**
     * Chooses the region over which the target's trust is revoked. With no area it covers the
     * whole land, one region per container. For a LandArea it uses the bounding box, or does
     * nothing if there is no box. For any other area it covers the land's chunks, keeping only
     * blocks for which land.getArea returns null. The policy always comes from the land's default
     * area.
     */
    private void revokeTrustInLand(@NotNull Land land, @Nullable Area area, @Nullable UUID uuid, @NotNull UUID target) {
        ProtectionManager manager = ProtectionManager.getInstance();
        if (area == null) {
            land.getContainers().forEach(container -> manager.onEventFor(this.createContainerAccess(uuid, container), target));
        } else {
            if (area instanceof LandArea) {
                BoundingBox box = ((LandArea) area).getBoundingBox();
                if (box != null) {
                    World world = box.getWorld();
                    BlockCoordinate min = box.getMin();
                    BlockCoordinate max = box.getMax();
                    // Box corners from Lands are copied into BlockPositions, so this region has
                    // explicit bounds instead of overridden containment.
                    manager.onEventFor(new RegionArea(this.createTrustAccess(land.getDefaultArea()), uuid, this, world, new BlockPosition(world, min.getX(), min.getY(), min.getZ()), new BlockPosition(world, max.getX(), max.getY(), max.getZ())), target);
                }
            } else {
                land.getContainers().forEach(container -> manager.onEventFor(new RegionArea(this.createTrustAccess(land.getDefaultArea()), uuid, this, container.getWorld().getWorld(), null, null) {
                    @Override
                    public boolean containsBlock(World world, int x, int y, int z) {
                        // No Y-level test is made here, and the column check skips the getArea
                        // filter that block checks apply.
                        return this.overlapsChunk(world, x >> 4, z >> 4) && land.getArea(new Location(world, x, y, z)) == null;
                    }

                    @Override
                    public boolean containsColumn(World world, int x, int z) {
                        return this.overlapsChunk(world, x >> 4, z >> 4);
                    }

                    @Override
                    public boolean overlapsChunk(World world, int chunkX, int chunkZ) {
                        return land.hasChunk(world, chunkX, chunkZ);
                    }
                }, target));
            }
        }
    }
}
