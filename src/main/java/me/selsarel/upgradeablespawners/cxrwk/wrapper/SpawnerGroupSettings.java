/*
 * Fixes the trust-group settings for spawners. The management settings are the ManagementFlag
 * constants: EDIT is the default and the trust level, and DELETE is the admin level. Groups cannot
 * be customised and have no role settings. No group object kinds are registered, and applying a
 * group to a player changes nothing.
 */
package me.selsarel.upgradeablespawners.cxrwk.wrapper;

import java.util.Collections;
import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.RoleSetting;
import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;
import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

/**
 * The settings of spawner roles and groups: spawners are managed through the management flags; no role settings and
 * no group object kinds exist, so groups hold players only.
 */
public class SpawnerGroupSettings implements GroupSettings {

    @Override
    public ManagementSetting[] getManagementSettings() {
        // values() returns a new array on each call, so a caller can change it without touching
        // the enum.
        return ManagementFlag.values();
    }

    @Override
    public boolean isCustomizable() {
        return false;
    }

    @Override
    public RoleSetting[] getRoleSettings() {
        // An empty array rather than null lets callers loop over role settings without a check.
        return new RoleSetting[0];
    }

    @Override
    public void applyTo(AbstractPlayerData player, TrustGroup group) {
    }

    @Override
    public Map<String, ? extends GroupObject> getGroupObjects() {
        // Collections.emptyMap is immutable, so no object kind can be added through this map.
        return Collections.emptyMap();
    }

    @Override
    public ManagementSetting getDefaultManagement() {
        return ManagementFlag.EDIT;
    }

    @Override
    public ManagementSetting getAdminManagement() {
        return ManagementFlag.DELETE;
    }

    @Override
    public ManagementSetting getTrustManagement() {
        // The same flag as getDefaultManagement, so the default level is also the level needed to
        // manage trust.
        return ManagementFlag.EDIT;
    }
}
