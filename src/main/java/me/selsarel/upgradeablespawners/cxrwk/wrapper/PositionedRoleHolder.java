/*
 * Extends the role holder with a block position, and each call looks up another RoleHolder at that
 * position through the core's chest protect integration. Players with no direct role take that
 * holder's role, trust is the union of both holders, and name reads and writes go to that holder
 * when one exists. Because getRole is final here, the inherited check methods, isOwner and
 * untrustPlayer all see the combined roles.
 */
package me.selsarel.upgradeablespawners.cxrwk.wrapper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for holders with inherited roles and position.
 */
public abstract class PositionedRoleHolder extends AbstractRoleHolder {
    public PositionedRoleHolder(UUID uuid, boolean allowRegionMembers) {
        super(uuid, allowRegionMembers);
    }

    public PositionedRoleHolder(@Nullable UUID uuid, @NotNull Map<UUID, SimpleRole> roles, boolean allowRegionMembers, @Nullable String name) {
        super(uuid, roles, allowRegionMembers, name);
    }

    public PositionedRoleHolder(Map<UUID, SimpleRole> roles, boolean allowRegionMembers) {
        super(roles, allowRegionMembers);
    }

    @NotNull
    public final Collection<UUID> getTrustedPlayers() {
        return super.getTrusted();
    }

    @NotNull
    @Override
    public final SimpleRole getRole(@NotNull UUID uuid) {
        SimpleRole role = super.getRole(uuid);
        RoleHolder chestProtect = UpgradeableSpawnersCore.getInstance().getChestProtectIntegration().getRoleHolderAt(this.getPosition());
        // Only a VISITOR result falls through, so a direct role always wins; with no holder at the
        // position the player stays VISITOR.
        return role == SimpleRole.VISITOR ? (chestProtect == null ? role : chestProtect.getRole(uuid)) : role;
    }

    @Nullable
    public final RoleHolder getHolder() {
        return UpgradeableSpawnersCore.getInstance().getChestProtectIntegration().getRoleHolderAt(this.getPosition());
    }

    @Override
    public void setName(@Nullable String name) {
        RoleHolder chestProtect = this.getHolder();

        if (chestProtect != null) {
            // When a holder exists, the name goes to it, and this object's name and save flag stay
            // unchanged.
            chestProtect.setName(name);
        } else {
            super.setName(name);
        }
    }

    @Nullable
    @Override
    public String getName() {
        RoleHolder chestProtect = this.getHolder();
        return chestProtect == null ? super.getName() : chestProtect.getName();
    }

    @NotNull
    @Override
    public String getDisplayName() {
        RoleHolder chestProtect = this.getHolder();
        return chestProtect == null ? super.getDisplayName() : chestProtect.getDisplayName();
    }

    @NotNull
    @Override
    public abstract BlockPosition getPosition();

    @NotNull
    @Override
    public final Collection<UUID> getTrusted() {
        RoleHolder chestProtect = this.getHolder();

        if (chestProtect == null) {
            return super.getTrusted();
        } else {
            // Merges into a new set, so unlike the no-holder case the result is a copy, and
            // players in both appear once.
            Set<UUID> trusted = new HashSet<>(super.getTrusted());
            trusted.addAll(chestProtect.getTrusted());
            return trusted;
        }
    }

    public final boolean isInheritedTrusted(@NotNull UUID uuid) {
        RoleHolder chestProtect = this.getHolder();
        // True only for players the position's holder trusts who have no entry of their own here.
        return chestProtect != null && !roles.containsKey(uuid) && chestProtect.isTrusted(uuid);
    }

    public final boolean isDirectlyTrusted(UUID uuid) {
        return roles.containsKey(uuid);
    }

    @Override
    public final boolean isTrusted(@NotNull UUID uuid) {
        RoleHolder chestProtect = this.getHolder();
        return super.isTrusted(uuid) || chestProtect != null && chestProtect.isTrusted(uuid);
    }
}
