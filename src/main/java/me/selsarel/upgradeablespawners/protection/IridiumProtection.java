/*
 * Answers spawner protection questions for IridiumSkyblock islands. Each query first resolves the
 * island at a location through getIslandAt, and an empty result means unprotected ground, where
 * most checks fall back to a default the caller supplies. Break and place checks go through the
 * island's named permission. Interaction, use and access only test whether the player is a member
 * on the island. getAccessPolicy wraps the island in a ProtectionAccess whose member list is read
 * again from the team manager on every call.
 */
package me.selsarel.upgradeablespawners.protection;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.api.IridiumSkyblockAPI;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;
import com.iridium.iridiumteams.Permission;
import com.iridium.iridiumteams.Rank;
import com.iridium.iridiumteams.database.IridiumUser;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IridiumProtection extends ProtectionIntegration implements Listener {

    /**
     * Skyblock API handle taken once at construction; checkPermission uses it for permission and
     * user lookups.
     */
    private final IridiumSkyblockAPI api;

    public IridiumProtection(String plugin) {
        super(plugin, true);
        this.api = IridiumSkyblockAPI.getInstance();
        // Registration runs last, once the api field has been assigned.
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return this.checkPermission(player, block.getLocation(), "blockBreak");
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return this.checkPermission(player, block.getLocation(), "blockPlace");
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        // Passing true lets blocks outside any island be interacted with, whereas canUse passes
        // false so spawners outside islands cannot be used.
        return this.canAccess(player, block.getLocation(), true);
    }

    @Override
    public boolean canUse(Player player, Location location, Material spawnerType) {
        return this.canAccess(player, location, false);
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        final Island island = this.getIslandAt(location);
        if (island == null) return null;

        // The anonymous class captures the island, so membership reflects the island at the moment
        // each method is called, not when the policy was built.
        return new ProtectionAccess() {
            @Override
            public boolean isTrusted(UUID uuid) {
                for (UUID other : this.getMembers()) {
                    if (other.equals(uuid)) return true;
                }

                return false;
            }

            @Override
            public UUID getOwner() {
                // No per-island owner is resolved here; every island reports the reserved UUID
                // from AbstractSpawnerManager.
                return AbstractSpawnerManager.RESERVED_UUID;
            }

            @Override
            public boolean canPickup(UUID uuid) {
                return isTrusted(uuid);
            }

            @Override
            public Collection<UUID> getMembers() {
                // Each call rebuilds a fresh list of member UUIDs from the team manager, so
                // isTrusted pays for a full member lookup every time.
                return IridiumSkyblock.getInstance().getTeamManager().getMembersOnIsland(island).stream().map(IridiumUser::getUuid).collect(Collectors.toList());
            }
        };
    }

    public Island getIslandAt(Location location) {
        return IridiumSkyblockAPI.getInstance().getIslandViaLocation(location).orElse(null);
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.SKYBLOCK;
    }

    @Override
    public boolean isOwner(UUID player, Location location) {
        final Island island = this.getIslandAt(location);
        if (island == null) return false;

        // A player who is not among the island's members is never the owner; for a member, only a
        // rank id equal to Rank.OWNER's id counts.
        for (User user : IridiumSkyblock.getInstance().getTeamManager().getMembersOnIsland(island)) {
            if (user.getUuid().equals(player)) {
                return user.getUserRank() == Rank.OWNER.getId();
            }
        }

        return false;
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    @Override
    public boolean hasProtection(Location location) {
        return this.getIslandAt(location) != null;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location location) {
        return this.canAccess(player, location, true);
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean def) {
        return this.canAccess(player.getUniqueId(), location, def);
    }

    @Override
    public boolean canAccess(UUID player, Location location, boolean def) {
        final Island island = this.getIslandAt(location);
        // With no island at the location the caller's default decides. On an island only
        // membership grants access, so a visitor gets false even when def is true.
        if (island == null) return def;

        for (User user : IridiumSkyblock.getInstance().getTeamManager().getMembersOnIsland(island)) {
            if (user.getUuid().equals(player)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void preload(Location location) {
    }

    /**
     * Resolution order: an unknown permission name falls back to membership with default true; a
     * location outside any island allows the action; otherwise the island's own setting for that
     * permission and the player's user decides.
     */
    private boolean checkPermission(Player player, Location location, String name) {
        final Optional<Permission> permission = this.api.getPermissions(name);
        if (permission.isEmpty()) return this.canAccess(player, location, true);

        final Island island = this.getIslandAt(location);
        if (island == null) return true;

        return this.api.getIslandPermission(island, this.api.getUser(player), permission.get(), name);
    }
}
