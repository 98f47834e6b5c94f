/*
 * Layers an optional parent TrustGroup over the roles an AbstractRoleHolder holds directly, so
 * role and trust lookups check the object's own role map first and then fall back to the parent
 * group. initParentGroup picks the parent from the GroupRegistry binding of the object's
 * GroupObject, or from the player's default group when there is no binding. Trust changes apply
 * only to direct entries, so trustPlayer and untrustPlayer reject players whose trust comes only
 * from the parent.
 */
package me.selsarel.upgradeablespawners.group;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.AbstractRoleHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This part allows for objects to have a parent group.
 * Roles and trusted players of the parent group are used in addition to the
 * direct roles of the object.
 */

public abstract class AbstractGroupTrust extends AbstractRoleHolder {
    /**
     * Null means no parent, and every lookup then behaves like the plain role holder.
     */
    @Nullable
    private TrustGroup parentGroup;

    public AbstractGroupTrust(@NotNull AbstractPlayerData player) {
        this(null, player.getUUID(), ProtectionManager.enabled);
    }

    /**
     * Relies on getOwner() already being set, because the registry is keyed by owner. For example,
     * an object owned by A whose GroupObject is bound to one of A's groups gets that group;
     * otherwise it gets A's default group, which is created if missing.
     */
    protected void initParentGroup(@NotNull AbstractPlayerData playerData) {
        GroupObject object = getGroupObject();
        if (object == null) {
            this.parentGroup = playerData.getOrCreateDefaultGroup();
        } else {
            this.parentGroup = GroupRegistry.getGroup(getOwner(), object);
            if (this.parentGroup == null)
                this.parentGroup = playerData.getOrCreateDefaultGroup();
        }
    }

    public AbstractGroupTrust(@Nullable TrustGroup parent, @Nullable UUID owner, @NotNull Map<UUID, SimpleRole> players, boolean relaxed, @Nullable String name) {
        super(owner, players, relaxed, name);
        this.parentGroup = parent;
    }

    public AbstractGroupTrust(@Nullable TrustGroup parent, UUID player, boolean useCache) {
        super(player, useCache);
        this.parentGroup = parent;
    }

    @Nullable
    public abstract GroupObject getGroupObject();

    public final void setParentGroup(@Nullable TrustGroup parent) {
        this.parentGroup = parent;
    }

    @Nullable
    public final TrustGroup getParentGroup() {
        return parentGroup;
    }

    @NotNull
    public final Collection<UUID> getDirectTrusted() {
        return super.getTrusted();
    }

    @Override
    @NotNull
    public final SimpleRole getRole(@NotNull UUID uuid) {
        SimpleRole role = super.getRole(uuid);

        // default role
        if (role == SimpleRole.VISITOR)
            return parentGroup == null ? role : parentGroup.getRole(uuid);

        return role;
    }

    @Override
    public boolean trustPlayer(@NotNull UUID uuid) {
        // Throwing here stops the direct map from duplicating trust that the parent already
        // provides.
        if (isTrustedViaGroup(uuid))
            throw new IllegalStateException("Already trusted via group");

        return super.trustPlayer(uuid);
    }

    @Override
    public boolean untrustPlayer(@NotNull UUID player) {
        if (isTrustedViaGroup(player))
            throw new IllegalStateException("Is trusted via group");

        return super.untrustPlayer(player);
    }

    @Override
    @NotNull
    public final Collection<UUID> getTrusted() {
        if (parentGroup == null) {
            return super.getTrusted();
        }

        // Copying into a set means a player trusted both directly and through the parent appears
        // only once.
        Set<UUID> trusted = new HashSet<>(super.getTrusted());
        trusted.addAll(parentGroup.getTrusted());
        return trusted;
    }

    public final boolean isTrustedViaGroup(@NotNull UUID player) {
        // True only when the player has no direct entry at all and the parent trusts them.
        return parentGroup != null && !this.roles.containsKey(player) && parentGroup.isTrusted(player);
    }

    public final boolean isDirectlyTrusted(UUID player) {
        return roles.containsKey(player);
    }

    @Override
    public final boolean isTrusted(@NotNull UUID uuid) {
        return super.isTrusted(uuid) || (parentGroup != null && parentGroup.isTrusted(uuid));
    }
}
