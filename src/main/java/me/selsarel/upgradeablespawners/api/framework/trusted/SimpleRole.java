/*
 * Fixes four roles, each with an id used for lookup and a priority running from OWNER at 3 down to
 * VISITOR at 0. Names and both setting sets are mutable fields on the shared constants, so values
 * set through setName and the setters apply everywhere the role is used. OWNER passes every role
 * and management check whatever its sets hold; the other roles pass only what their sets contain.
 * The can... checks also pass a player who holds the setting's bypass permission. Promotion and
 * demotion move only between MEMBER and ADMIN.
 */
package me.selsarel.upgradeablespawners.api.framework.trusted;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.RoleSetting;
import me.selsarel.upgradeablespawners.api.role.ManagementFlag;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.WordUtils;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The roles of trusted players. Their names and settings come from roles.yml.
 */
public enum SimpleRole {
    /**
     * ManagementFlag.values() gives OWNER every flag, here DELETE and EDIT.
     */
    OWNER(0, 3, ManagementFlag.values()),
    ADMIN(1, 2, ManagementFlag.DELETE, ManagementFlag.EDIT),
    MEMBER(2, 1, ManagementFlag.EDIT),
    /**
     * VISITOR gets an empty varargs array, so it starts with no management settings.
     */
    VISITOR(3, 0);

    private final int id;
    private final int priority;
    private String name;
    private Set<RoleSetting> roleSettings = new HashSet<>();
    private Set<ManagementSetting> managementSettings;

    SimpleRole(int id, int priority, ManagementSetting... managementSettings) {
        this.id = id;
        this.priority = priority;
        // The default name is the constant name fully capitalised, e.g. ADMIN becomes "Admin",
        // until setName replaces it.
        this.name = WordUtils.capitalizeFully(this.name());
        this.managementSettings = new HashSet<>(Arrays.asList(managementSettings));
    }

    @NotNull
    public static SimpleRole getById(int id) {
        for (SimpleRole role : values()) {
            if (role.id == id) {
                return role;
            }
        }

        // Only ids 0 to 3 match; any other id throws rather than returning null.
        throw new IllegalArgumentException("Unknown role id: " + id);
    }

    public int getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getNamePlain() {
        return ChatColor.stripColor(name);
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    /**
     * @return the next higher role a trusted player can be given, null if there is none
     */
    @Nullable
    public SimpleRole getPromote() {
        // OWNER, ADMIN and VISITOR all give null here, so only a MEMBER can be promoted.
        return this == MEMBER ? ADMIN : null;
    }

    /**
     * @return the next lower role a trusted player can be given, null if there is none
     */
    @Nullable
    public SimpleRole getDemote() {
        return this == ADMIN ? MEMBER : null;
    }

    public void setRoleSettings(@NotNull Set<RoleSetting> roleSettings) {
        // Copies the set, so later changes to the caller's set don't reach the role.
        this.roleSettings = new HashSet<>(roleSettings);
    }

    public void setManagementSettings(@NotNull Set<ManagementSetting> managementSettings) {
        this.managementSettings = new HashSet<>(managementSettings);
    }

    public void allow(@NotNull ManagementSetting setting) {
        this.managementSettings.add(setting);
    }

    public boolean hasRoleSetting(@NotNull RoleSetting setting) {
        // OWNER short-circuits, so its role settings are never consulted.
        return this == OWNER || roleSettings.contains(setting);
    }

    public boolean hasManagement(@NotNull ManagementSetting setting) {
        return this == OWNER || managementSettings.contains(setting);
    }

    public boolean canRoleSetting(@NotNull Player player, @NotNull RoleSetting setting) {
        // The role check runs first; the permission lookup happens only when the role lacks the
        // setting.
        return hasRoleSetting(setting) || player.hasPermission(setting.getBypassPermission());
    }

    public boolean canManagement(@NotNull Player player, @NotNull ManagementSetting setting) {
        return hasManagement(setting) || player.hasPermission(setting.getBypassPermission());
    }
}
