/*
 * Keeps a map from player UUID to role for one holder, with at most one owner expected, and
 * answers role, trust, ownership and permission checks from it. Each change to roles, name or the
 * region-members flag only raises a save flag through setSaveChange. setChangeSaveTime clears that
 * flag and stamps the time, and compareToSave orders holders by that stamp. parseRoles and
 * serializeRoles turn the map into a JSON array of "uuid:id" strings and back. Subclasses supply
 * getPosition and may override getRole, which the check methods here call.
 */
package me.selsarel.upgradeablespawners.cxrwk.wrapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.exceptions.OwnerUntrustException;
import me.selsarel.upgradeablespawners.api.framework.holder.ChangeSaveable;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.RoleSetting;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for holders that keep trusted players together with their roles.
 */
public abstract class AbstractRoleHolder implements ChangeSaveable, RoleHolder {
    /**
     * Owned or shared role map; the owner is the entry whose value is OWNER, and players absent
     * from it count as VISITOR.
     */
    protected final Map<UUID, SimpleRole> roles;
    /**
     * Raised by every mutator and cleared only by setChangeSaveTime, so it means changes made
     * since the last save.
     */
    protected boolean saveChange;
    private long lastSaveTime;
    @Nullable
    private String name;
    protected boolean allowRegionMembers;

    /**
     * This form starts with an empty role map and no owner, and it refuses any instance that is
     * not a TrustGroup.
     */
    public AbstractRoleHolder(@Nullable String name) {
        if (!(this instanceof TrustGroup)) {
            throw new IllegalStateException("Only for group");
        }

        this.name = name;
        this.roles = new HashMap<>();
    }

    public AbstractRoleHolder(UUID uuid, boolean allowRegionMembers) {
        // The delegated constructor already inserts the owner because the new map is empty; the
        // put below rewrites the same entry.
        this(uuid, new HashMap<>(), allowRegionMembers, null);
        this.allowRegionMembers = allowRegionMembers;
        roles.put(uuid, SimpleRole.OWNER);
    }

    protected AbstractRoleHolder(@Nullable UUID uuid, @NotNull Map<UUID, SimpleRole> roles, boolean allowRegionMembers, @Nullable String name) {
        // The map is kept by reference rather than copied, so later trust changes also show in the
        // caller's map.
        this.roles = roles;
        this.name = name == null ? null : UpgradeableSpawnersCore.getInstance().getNmsHandler().colorize(name);

        // A preloaded map is used as given, and the uuid only becomes owner when the map has no
        // entries at all.
        if (roles.isEmpty() && uuid != null) {
            this.roles.put(uuid, SimpleRole.OWNER);
        }

        this.allowRegionMembers = allowRegionMembers;
    }

    public AbstractRoleHolder(Map<UUID, SimpleRole> roles, boolean allowRegionMembers) {
        this(null, roles, allowRegionMembers, null);
    }

    @Nullable
    @Override
    public String getName() {
        // The stored name holds colour codes, so the result here drops them, while getDisplayName
        // keeps them.
        return ChatColor.stripColor(name);
    }

    @Nullable
    public final String getPlainName() {
        String name = this.getName();
        return name == null ? null : StringUtil.normalize(name);
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // With no custom name, the owner's player name stands in, so the result is never null.
        return name == null ? this.getOwnerName() : name;
    }

    @Override
    public void setName(@Nullable String name) {
        if (name == null) {
            this.name = null;
        } else {
            // Length is checked on the raw input before colorizing, against maxNameLength as both
            // limits.
            if (!StringUtil.validate(name, true, true, DatabaseUtils.maxNameLength, DatabaseUtils.maxNameLength).isValid()) {
                throw new IllegalArgumentException("Name is too long. Max. length: " + DatabaseUtils.maxNameLength);
            }

            this.name = UpgradeableSpawnersCore.getInstance().getNmsHandler().colorize(name);
            // Records this holder as the owner's last edited one, but only if the player manager
            // can find the owner's data.
            AbstractPlayerData data = UpgradeableSpawnersCore.getInstance().getPlayerManager().findPlayer(this.getOwner());

            if (data != null) {
                data.setLastEdited(this);
            }
        }

        this.setSaveChange();
    }

    @Override
    public boolean isAllowRegionMembers() {
        return this.allowRegionMembers;
    }

    @Override
    public void setAllowRegionMembers(boolean allowRegionMembers) {
        // Setting the same value again leaves the save flag untouched.
        if (this.allowRegionMembers != allowRegionMembers) {
            this.allowRegionMembers = allowRegionMembers;
            this.setSaveChange();
        }
    }

    @Nullable
    public abstract BlockPosition getPosition();

    @Override
    public long getLastChangeSave() {
        return this.lastSaveTime;
    }

    @Override
    public boolean forceSaveOnShutdown() {
        return false;
    }

    @Override
    public int compareToSave(ChangeSaveable o) {
        // Older save stamps sort first, e.g. 1000 against 2000 gives a negative result.
        return Long.compare(this.getLastChangeSave(), o.getLastChangeSave());
    }

    @Override
    public void setSaveChange() {
        saveChange = true;
    }

    @Override
    public boolean hasSaveChange() {
        return saveChange;
    }

    @Override
    public void setChangeSaveTime() {
        this.lastSaveTime = System.currentTimeMillis();
        this.saveChange = false;
    }

    @NotNull
    public static UUID findOwner(Map<UUID, SimpleRole> roles) {
        // Returns the first OWNER entry in HashMap iteration order, and RESERVED_UUID when there
        // is none; getOwner below does the same on this holder's map.
        for (Map.Entry<UUID, SimpleRole> e : roles.entrySet()) {
            if (e.getValue() == SimpleRole.OWNER) {
                return e.getKey();
            }
        }

        return AbstractStorageManager.RESERVED_UUID;
    }

    @NotNull
    public static Map<UUID, SimpleRole> parseRoles(JsonArray rolesArr) {
        Map<UUID, SimpleRole> roles = new HashMap<>();

        if (rolesArr != null) {
            for (JsonElement e : rolesArr) {
                // Each element is "uuid:role", and the part after the colon may be a numeric id or
                // an enum name in any case.
                String[] parts = e.getAsString().split(":");
                UUID player = UUID.fromString(parts[0]);
                SimpleRole role;

                try {
                    // A numeric part goes to getById, e.g. "…:3" looks up id 3. A non-numeric part
                    // raises NumberFormatException, so the name is tried next.
                    role = SimpleRole.getById(Integer.parseInt(parts[1]));
                } catch (NumberFormatException ex) {
                    try {
                        role = SimpleRole.valueOf(StringUtil.toUpperCase(parts[1]));
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                        // An unknown role name skips only that entry, and the UUID part must still
                        // parse or the exception escapes. A UUID listed twice keeps its last role.
                        continue;
                    }
                }

                roles.put(player, role);
            }
        }

        return roles;
    }

    public boolean hasRoleSetting(UUID player, RoleSetting roleSetting) {
        return this.getRole(player).hasRoleSetting(roleSetting);
    }

    public boolean checkRoleSetting(Player player, RoleSetting roleSetting, boolean message) {
        // getRole may be overridden, so inherited roles decide this check too.
        if (this.getRole(player.getUniqueId()).canRoleSetting(player, roleSetting)) {
            return true;
        } else {
            if (message) {
                // The three placeholders are filled in order with the owner's name, the bypass
                // permission and the setting's name.
                UpgradeableSpawnersCore.getInstance().getPlayerManager().getPlayerData(player).sendMessage(roleSetting.getMessageKey(), new String[]{"{player}", "{bypass}", "{flag}"}, new String[]{this.getOwnerName(), roleSetting.getBypassPermission(), roleSetting.toString()});
            }

            return false;
        }
    }

    public boolean hasRolePriority(Player player, SimpleRole neededLevel) {
        return hasPriority(player, this.getRole(player.getUniqueId()), neededLevel);
    }

    public boolean hasPriority(Player player, SimpleRole role, SimpleRole neededLevel) {
        // Because && binds tighter than ||, the role must outrank strictly, e.g. priority 3
        // against needed 3 fails. The admin priority permission passes any level except OWNER.
        return role.getPriority() > neededLevel.getPriority() || player.hasPermission(UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".admin.priority") && neededLevel != SimpleRole.OWNER;
    }

    public boolean hasManagementSetting(UUID player, ManagementSetting managementSetting) {
        return this.getRole(player).hasManagement(managementSetting);
    }

    public boolean checkManagementSetting(Player player, ManagementSetting managementSetting, boolean message) {
        if (this.getRole(player.getUniqueId()).canManagement(player, managementSetting)) {
            return true;
        } else {
            if (message) {
                UpgradeableSpawnersCore.getInstance().getPlayerManager().getPlayerData(player).sendMessage(managementSetting.getMessageKey(), new String[]{"{player}", "{bypass}", "{flag}"}, new String[]{this.getOwnerName(), managementSetting.getBypassPermission(), managementSetting.toString()});
            }

            return false;
        }
    }

    @Override
    @NotNull
    public UUID getOwner() {
        for (Map.Entry<UUID, SimpleRole> e : roles.entrySet()) {
            if (e.getValue() == SimpleRole.OWNER) {
                return e.getKey();
            }
        }

        return AbstractStorageManager.RESERVED_UUID;
    }

    @Override
    public void setOwner(UUID newOwner) {
        try {
            // If no owner exists, this removes the RESERVED_UUID key. A new owner who was already
            // trusted has their old role replaced.
            roles.remove(this.getOwner());
        } catch (IllegalArgumentException ignored) {

        }

        roles.put(newOwner, SimpleRole.OWNER);
        this.setSaveChange();
    }

    @NotNull
    @Override
    public String getOwnerName() {
        return UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(this.getOwner());
    }

    @NotNull
    @Override
    public SimpleRole getRole(@NotNull UUID uuid) {
        // Players with no entry resolve to VISITOR instead of null.
        return roles.getOrDefault(uuid, SimpleRole.VISITOR);
    }

    @NotNull
    @Override
    public Collection<UUID> getTrusted() {
        // Live key view of the map, including the owner.
        return roles.keySet();
    }

    public boolean isOwner(@NotNull UUID uuid) {
        return this.getRole(uuid) == SimpleRole.OWNER;
    }

    @Override
    public boolean isTrusted(@NotNull UUID uuid) {
        return roles.containsKey(uuid);
    }

    @Override
    public void setRole(@NotNull UUID uuid, @NotNull SimpleRole role) {
        // The owner can only be changed through setOwner, and an untrusted player must be trusted
        // first so that this never adds new entries.
        if (role == SimpleRole.OWNER) {
            throw new IllegalArgumentException("Can't set owner role for a member.");
        } else if (!this.isTrusted(uuid)) {
            throw new IllegalArgumentException("Can't set role for untrusted player.");
        }

        roles.put(uuid, role);
        this.setSaveChange();
    }

    @Override
    public boolean trustPlayer(@NotNull UUID uuid) {
        // putIfAbsent keeps an existing role, so trusting a player who is already trusted returns
        // false and raises no save.
        if (roles.putIfAbsent(uuid, SimpleRole.MEMBER) == null) {
            this.setSaveChange();
            return true;
        } else {
            return false;
        }
    }

    // the owner is not counted
    public int getTrustedCount() {
        return (int) roles.values().stream().filter(role -> role != SimpleRole.OWNER).count();
    }

    @NotNull
    public JsonArray serializeRoles() {
        JsonArray rolesArr = new JsonArray();

        for (Map.Entry<UUID, SimpleRole> e : roles.entrySet()) {
            // Roles are written by numeric id, which parseRoles reads back through getById.
            rolesArr.add(e.getKey().toString() + ":" + e.getValue().getId());
        }

        return rolesArr;
    }

    @Override
    public boolean untrustPlayer(@NotNull UUID uuid) {
        // Goes through getRole, so any holder that resolves this player as OWNER makes the call
        // throw rather than return false.
        if (this.getRole(uuid) == SimpleRole.OWNER) {
            throw new OwnerUntrustException("Can't untrust the owner: " + this.toString());
        }

        if (roles.remove(uuid) != null) {
            this.setSaveChange();
            return true;
        }

        return false;
    }
}
