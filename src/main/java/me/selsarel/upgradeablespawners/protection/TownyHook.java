/*
 * Treats Towny town membership as protection for the spawner plugin: a location is protected when
 * its town block belongs to a town, and a player has access only as a resident of that town. UUIDs
 * are turned into player names through the core data store, because residency is tested by name.
 * Break, place, use and interaction all reduce to the same residency check with a false fallback,
 * so wilderness denies them, while the plain two-argument canAccess allows.
 */
package me.selsarel.upgradeablespawners.protection;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.WorldCoord;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TownyHook extends ProtectionIntegration {

    public TownyHook(String name) {
        super(name, false);
        this.register();
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.CLAIMING;
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        return false;
    }

    @Override
    public void preload(Location loc) {
        getTown(loc);
    }

    @Override
    public boolean hasProtection(Location loc) {
        // getTown absorbs Towny's NotRegisteredException, so wilderness reports no protection
        // instead of throwing.
        return getTown(loc) != null;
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
        Town town = this.getTown(loc);
        if (town == null) {
            return ifUnknown;
        }

        // The name comes from the plugin's own data store; hasResident then tests the town's
        // residents by that name.
        return town.hasResident(UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(uuid));
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // Every block check shares this path; e.g. a non-resident gets false inside a town and
        // also false in the wilderness.
        return this.canAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return this.canAccess(player, block.getLocation(), false);
    }


    @Override
    public boolean canUse(Player player, Location loc, Material material) {
        return this.canAccess(player, loc, false);
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return this.canAccess(player, block.getLocation(), false);
    }

    @Override
    public boolean supportsMembers() {
        return false;
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        Town town = this.getTown(location);

        return town == null ? null : new ProtectionAccess() {

            @Override
            public boolean isTrusted(UUID uuid) {
                // Same name-based residency test as canAccess; pickup defers to it as well.
                return town.hasResident(UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(uuid));
            }

            @Override
            public UUID getOwner() {
                // The owner is reported as the town's mayor, although isOwner returns false for
                // everyone.
                return town.getMayor().getUUID();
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

    // Unclaimed land has no town block and yields null.
    private Town getTown(Location loc) {
        try {
            // Resolves location to WorldCoord, then to town block, then to town; a missing step
            // surfaces as NotRegisteredException.
            return WorldCoord.parseWorldCoord(loc).getTownBlock().getTown();
        } catch (NotRegisteredException e) {
            return null;
        }
    }
}
