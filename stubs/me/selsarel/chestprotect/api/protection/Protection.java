// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.protection;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.chestprotect.api.framework.trusted.SimpleRole;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A protection: its owner, an optional name, the roles given to other players and the hook attached to it.
 * Players without a role are visitors; admins and members are trusted.
 */
public abstract class Protection {
    private UUID owner;
    @Nullable
    private String name;
    private boolean allowRegionMembers;
    @Nullable
    private ProtectionHook protectionHook;
    private final Map<UUID, SimpleRole> roles = new ConcurrentHashMap<>();

    protected Protection(@NotNull UUID owner) {
        this.owner = owner;
    }

    @NotNull
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(@NotNull UUID owner) {
        this.owner = owner;
    }

    @NotNull
    public String getOwnerName() {
        String ownerName = Bukkit.getOfflinePlayer(owner).getName();
        return ownerName == null ? owner.toString() : ownerName;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * @return the name, or the owner's name when it has none
     */
    @NotNull
    public String getDisplayName() {
        return name == null ? getOwnerName() : name;
    }

    public boolean isAllowRegionMembers() {
        return allowRegionMembers;
    }

    public void setAllowRegionMembers(boolean allowRegionMembers) {
        this.allowRegionMembers = allowRegionMembers;
    }

    public void setProtectionHook(@Nullable ProtectionHook protectionHook) {
        this.protectionHook = protectionHook;
    }

    @NotNull
    public SimpleRole getRole(@NotNull UUID player) {
        if (player.equals(owner)) {
            return SimpleRole.OWNER;
        }
        return roles.getOrDefault(player, SimpleRole.VISITOR);
    }

    public void setRole(@NotNull UUID player, @NotNull SimpleRole role) {
        if (role == SimpleRole.VISITOR) {
            roles.remove(player);
        } else {
            roles.put(player, role);
        }
    }

    @NotNull
    public Collection<UUID> getTrusted() {
        return roles.keySet();
    }

    public boolean isTrusted(@NotNull UUID player) {
        return player.equals(owner) || roles.containsKey(player);
    }

    /**
     * @return false when the player was trusted already
     */
    public boolean trustPlayer(@NotNull UUID player) {
        if (isTrusted(player)) {
            return false;
        }
        roles.put(player, SimpleRole.MEMBER);
        return true;
    }

    /**
     * @return false when the player was not trusted
     */
    public boolean untrustPlayer(@NotNull UUID player) {
        return roles.remove(player) != null;
    }
}
