// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.land;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.lands.api.flags.type.Flags;
import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.player.LandPlayer;
import me.selsarel.lands.api.role.Role;
import me.selsarel.lands.api.role.enums.RoleType;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An area of a land: its owner, its trusted players, and a role for each (owner, trusted member, visitor).
 * The owner and members start with every flag, visitors with none.
 */
public class Area {
    private final UUID owner;
    private final Set<UUID> trusted = ConcurrentHashMap.newKeySet();
    private final Role ownerRole = new Role(RoleType.OWNER, Flags.values());
    private final Role memberRole = new Role(RoleType.MEMBER, Flags.values());
    private final Role visitorRole = new Role(RoleType.VISITOR);

    public Area(@NotNull UUID owner) {
        this.owner = owner;
    }

    @NotNull
    public UUID getOwnerUID() {
        return owner;
    }

    public void trustPlayer(@NotNull UUID uuid) {
        trusted.add(uuid);
    }

    public void untrustPlayer(@NotNull UUID uuid) {
        trusted.remove(uuid);
    }

    public boolean isTrusted(@NotNull UUID uuid) {
        return owner.equals(uuid) || trusted.contains(uuid);
    }

    @NotNull
    public Collection<UUID> getTrustedPlayers() {
        return Collections.unmodifiableSet(trusted);
    }

    @NotNull
    public Role getRole(@NotNull UUID uuid) {
        if (owner.equals(uuid)) {
            return ownerRole;
        }
        return trusted.contains(uuid) ? memberRole : visitorRole;
    }

    public boolean hasRoleFlag(@NotNull UUID uuid, @NotNull RoleFlag flag) {
        return getRole(uuid).hasFlag(flag);
    }

    public boolean hasRoleFlag(@NotNull LandPlayer player, @NotNull RoleFlag flag, @Nullable Material material, boolean sendMessage) {
        return hasRoleFlag(player.getUID(), flag);
    }
}
