/*
 * Declares the ownership and trust data that both spawners and groups expose. This covers an
 * owner, an optional name beside a display name that is never null, and trusted players who each
 * hold a SimpleRole. It also covers whether region members are allowed. Roles are read and set by
 * player UUID, and getRole always returns a role, never null.
 */
package me.selsarel.upgradeablespawners.api.framework.trusted;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Anything with an owner and trusted players that have roles.
 */
public interface RoleHolder {
    boolean isAllowRegionMembers();

    void setAllowRegionMembers(boolean allowRegionMembers);

    @NotNull
    UUID getOwner();

    void setOwner(UUID owner);

    @NotNull
    String getOwnerName();

    @Nullable
    String getName();

    @NotNull
    String getDisplayName();

    void setName(@Nullable String name);

    void openMenu(@NotNull PlayerData player);

    @NotNull
    SimpleRole getRole(@NotNull UUID player);

    void setRole(@NotNull UUID player, @NotNull SimpleRole role);

    @NotNull
    Collection<UUID> getTrusted();

    boolean isTrusted(@NotNull UUID player);

    boolean trustPlayer(@NotNull UUID player);

    boolean untrustPlayer(@NotNull UUID player);
}
