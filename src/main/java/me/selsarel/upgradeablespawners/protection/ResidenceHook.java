/*
 * Adapts Residence to the spawner plugin's protection interface by looking up the ClaimedResidence
 * at a location and testing its permission flags. Break checks use the destroy flag, placing and
 * general access use build, and interaction uses container. With no residence present, the block
 * checks deny while canAccess returns its ifUnknown argument. A player who is not online is judged
 * only by residence ownership, since the flag checks need a Player.
 */
package me.selsarel.upgradeablespawners.protection;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResidenceHook extends ProtectionIntegration {
    /**
     * Resolved once at construction, so Residence must be loaded before this hook is built.
     */
    private final ResidenceManager residenceManager = Residence.getInstance().getResidenceManager();

    public ResidenceHook(String name) {
        super(name, false);
        this.register();
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.CLAIMING;
    }

    @Override
    public boolean isAllowedIn(@Nullable Player player, BlockPosition point1, BlockPosition point2) {
        // A span is allowed only when hasProtectionIn finds no protection for the two points; the
        // player argument is ignored.
        return !this.hasProtectionIn(point1, point2);
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        ClaimedResidence residence = this.getResidence(location);
        return residence == null ? null : new ProtectionAccess() {

            @Override
            public boolean isTrusted(UUID uuid) {
                Player player = Bukkit.getPlayer(uuid);
                // The owner match is checked first and needs no online player; anyone else must be
                // online and hold the build flag in this residence.
                return uuid.equals(residence.getOwnerUUID()) || player != null && residence.getPermissions().playerHas(player, Flags.build, false);
            }

            @Override
            public UUID getOwner() {
                return residence.getOwnerUUID();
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
    public void preload(Location loc) {
        this.getResidence(loc);
    }

    @Override
    public boolean hasProtection(Location loc) {
        return this.getResidence(loc) != null;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location loc) {
        // With no residence here, access defaults to true.
        return this.canAccess(player, loc, true);
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean ifUnknown) {
        ClaimedResidence residence = this.getResidence(loc);
        if (residence == null) {
            return ifUnknown;
        }

        // Only the build flag is tested, so an online owner relies on the flag too; the ownership
        // shortcut applies only to offline players in the UUID overload.
        return residence.getPermissions().playerHas(player, Flags.build, false);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean ifUnknown) {
        Player player = Bukkit.getPlayer(uuid);
        // Example: an offline owner inside their residence gets true, an offline non-owner gets
        // false, and anyone outside a residence gets ifUnknown.
        if (player == null) {
            ClaimedResidence residence = this.getResidence(loc);
            return residence == null ? ifUnknown : uuid.equals(residence.getOwnerUUID());
        }

        return this.canAccess(player, loc, ifUnknown);
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        ClaimedResidence residence = this.getResidence(block.getLocation());
        // Breaking needs the destroy flag, not build, so a player may be able to place but not
        // break here.
        return residence != null && residence.getPermissions().playerHas(player, Flags.destroy, false);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        ClaimedResidence residence = this.getResidence(block.getLocation());
        return residence != null && residence.getPermissions().playerHas(player, Flags.build, false);
    }

    @Override
    public boolean canUse(Player player, Location loc, Material material) {
        // The false fallback makes use on ground without a residence fail.
        return this.canAccess(player, loc, false);
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        ClaimedResidence residence = this.getResidence(block.getLocation());
        // Interaction is gated by the container flag.
        return residence != null && residence.getPermissions().playerHas(player, Flags.container, false);
    }

    @Override
    public boolean supportsMembers() {
        return false;
    }

    private ClaimedResidence getResidence(Location loc) {
        return this.residenceManager.getByLoc(loc);
    }
}
