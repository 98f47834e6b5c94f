/*
 * Answers claim-based protection questions for the spawner plugin by looking up the
 * GriefPrevention claim at a location and asking that claim for build, break, container or access
 * permission. Every check goes through getClaim, and a null claim means unclaimed land: the
 * block-level checks then deny, while the canAccess family returns the caller's ifUnknown
 * fallback. Online players are judged by the claim's own permission methods, offline players only
 * by whether they own the claim. The hook registers itself on construction and reads
 * GriefPrevention's data store once.
 */
package me.selsarel.upgradeablespawners.protection;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GriefPreventionHook extends ProtectionIntegration {

    /**
     * Read when the hook is constructed, so GriefPrevention must already have set its static
     * instance; field initialisers run before the constructor body, so this is set before
     * register() runs.
     */
    private final DataStore dataStore = GriefPrevention.instance.dataStore;

    public GriefPreventionHook(String name) {
        super(name, false);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        Claim claim = this.getClaim(block.getLocation());
        // A null result from allowBreak is treated as permission granted; outside any claim
        // breaking is denied.
        return claim != null && claim.allowBreak(player, block.getType()) == null;
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        Claim claim = this.getClaim(block.getLocation());
        return claim != null && claim.allowBuild(player, block.getType()) == null;
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        Claim claim = this.getClaim(block.getLocation());
        return claim != null && claim.allowContainers(player) == null;
    }

    @Override
    public boolean canUse(Player player, Location loc, Material material) {
        // Passes false as the fallback, so using something on unclaimed land is denied, unlike
        // canAccess(player, loc), which allows it.
        return this.canAccess(player, loc, false);
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        Claim claim = this.getClaim(location);
        return claim == null ? null : new ProtectionAccess() {
            @Override
            public boolean isTrusted(UUID uuid) {
                Player player = Bukkit.getPlayer(uuid);
                // Bukkit.getPlayer returns null for an offline player, who then counts as trusted
                // only as the claim owner.
                return player == null ? uuid.equals(claim.getOwnerID()) : claim.allowAccess(player) == null;
            }

            @Override
            public UUID getOwner() {
                // Reports the reserved storage UUID instead of the claim's owner ID.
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
        return false;
    }

    @Override
    public boolean supportsMembers() {
        return false;
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.CLAIMING;
    }

    @Override
    public boolean hasProtection(Location loc) {
        return this.getClaim(loc) != null;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location loc) {
        return this.canAccess(player, loc, true);
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean ifUnknown) {
        return this.canAccess(player.getUniqueId(), loc, ifUnknown);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean ifUnknown) {
        Player player = Bukkit.getPlayer(uuid);
        // An offline player has no Player object to pass to allowAccess, so only ownership is
        // checked; e.g. an offline trusted builder gets false and the offline owner gets true.
        if (player == null) {
            Claim claim = getClaim(loc);
            return claim == null ? ifUnknown : uuid.equals(claim.getOwnerID());
        }

        Claim claim = getClaim(loc);
        if (claim == null) {
            return ifUnknown;
        }

        return claim.allowAccess(player) == null;
    }

    @Override
    public void preload(Location loc) {
        getClaim(loc);
    }

    private Claim getClaim(Location loc) {
        return this.dataStore.getClaimAt(loc, false, null);
    }
}
