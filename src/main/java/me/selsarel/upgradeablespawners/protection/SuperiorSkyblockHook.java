/*
 * Maps SuperiorSkyblock islands onto the spawner plugin's protection interface and forwards island
 * membership changes to the ProtectionManager. Location checks look up the island at the spot and
 * test a named island privilege (BREAK, BUILD, INTERACT, PICKUP_DROPS) for the player, denying
 * when no island is there. Trust for access policies and for the UUID-based canAccess is
 * ownership, membership or coop status. As a Listener it reacts to uncoop and disband events by
 * describing the island's bounds as a RegionArea and handing that to the manager.
 */
package me.selsarel.upgradeablespawners.protection;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.events.IslandUncoopPlayerEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPrivilege;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SuperiorSkyblockHook extends ProtectionIntegration implements Listener {

    public SuperiorSkyblockHook(String name) {
        super(name, true);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return hasPrivilege(player, block.getLocation(), IslandPrivilege.getByName("BREAK"));
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return hasPrivilege(player, block.getLocation(), IslandPrivilege.getByName("BUILD"));
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return hasPrivilege(player, block.getLocation(), IslandPrivilege.getByName("INTERACT"));
    }

    @Override
    public boolean canUse(Player player, Location loc, Material material) {
        return this.canAccess(player, loc, false);
    }

    private ProtectionAccess trustOf(Island island) {
        // The returned object keeps the island and queries it on each call rather than copying its
        // members, so its answers follow the island's current state.
        return new ProtectionAccess() {

            @Override
            public boolean isTrusted(UUID uuid) {
                if (island.getOwner().getUniqueId().equals(uuid)) {
                    return true;
                }

                SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(uuid);
                return island.isMember(player) || island.isCoop(player);
            }

            @Override
            public UUID getOwner() {
                return island.getOwner().getUniqueId();
            }

            @Override
            public boolean canPickup(UUID uuid) {
                // Pickup uses the island's PICKUP_DROPS privilege rather than the trust test
                // above, so a member without that privilege cannot pick up.
                return island.hasPermission(SuperiorSkyblockAPI.getPlayer(uuid), IslandPrivilege.getByName("PICKUP_DROPS"));
            }

            @Override
            public Collection<UUID> getMembers() {
                // Members (from getIslandMembers called with true) come before coop players, and
                // both are mapped to UUIDs in a new list.
                return Stream.concat(island.getIslandMembers(true).stream(), island.getCoopPlayers().stream()).map(SuperiorPlayer::getUniqueId).collect(Collectors.toList());
            }
        };
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        Island island = this.getIslandAt(location);
        return island == null ? null : this.trustOf(island);
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.SKYBLOCK;
    }

    @Override
    public boolean isEnabledIn(World w) {
        // Limits the hook to worlds that SuperiorSkyblock treats as island worlds.
        return SuperiorSkyblockAPI.getGrid().isIslandsWorld(w);
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Island island = this.getIslandAt(loc);
        if (island == null) {
            return false;
        }

        return island.getOwner().getUniqueId().equals(uuid);
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    @Override
    public boolean hasProtection(Location loc) {
        return this.getIslandAt(loc) != null;
    }

    @Override
    public final boolean canAccess(@NotNull Player player, @NotNull Location loc) {
        // This overload checks the PICKUP_DROPS privilege and returns false off-island, while the
        // three-argument overloads check ownership, membership or coop and fall back to ifUnknown.
        return hasPrivilege(player, loc, IslandPrivilege.getByName("PICKUP_DROPS"));
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean ifUnknown) {
        return this.canAccess(player.getUniqueId(), loc, ifUnknown);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean ifUnknown) {
        Island island = this.getIslandAt(loc);
        if (island == null) {
            return ifUnknown;
        }

        // Example: on a player's own island this returns true at once; a coop visitor passes
        // through isCoop; outside any island the result is ifUnknown.
        if (island.getOwner().getUniqueId().equals(uuid)) {
            return true;
        }

        SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(uuid);
        return island.isMember(player) || island.isCoop(player);
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after other handlers and only if no
     * handler cancelled the uncoop.
     */
    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onUncoop(IslandUncoopPlayerEvent e) {
        Island island = e.getIsland();
        Location pos1 = island.getMinimum();
        Location pos2 = island.getMaximum();
        SuperiorPlayer player = e.getPlayer();

        // The acting player may be null and is then passed as null; the removed player's UUID is
        // given separately to onEventFor, and the island's minimum and maximum corners bound the
        // area.
        ProtectionManager.getInstance().onEventFor(new RegionArea(this.trustOf(island), player == null ? null : player.getUniqueId(), this, pos1.getWorld(), new BlockPosition(pos1), new BlockPosition(pos2)), e.getTarget().getUniqueId());
    }

    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onDisband(IslandDisbandEvent e) {
        Island island = e.getIsland();
        Location pos1 = island.getMinimum();
        Location pos2 = island.getMaximum();

        // Disbanding has no acting player or single target, so the area is sent through onEvent
        // with a null player.
        ProtectionManager.getInstance().onEvent(new RegionArea(this.trustOf(island), null, this, pos1.getWorld(), new BlockPosition(pos1), new BlockPosition(pos2)));
    }

    @Override
    public void preload(Location loc) {
        getIslandAt(loc);
    }

    private boolean hasPrivilege(Player player, Location loc, IslandPrivilege privilege) {
        Island island = getIslandAt(loc);
        // Shared by break, place, interact and the two-argument canAccess; no island means false.
        return island != null && island.hasPermission(SuperiorSkyblockAPI.getPlayer(player), privilege);
    }

    private Island getIslandAt(Location loc) {
        return SuperiorSkyblockAPI.getIslandAt(loc);
    }
}
