/*
 * Declares the settings a group type exposes: management and role setting arrays, a customizable
 * flag, string-keyed group objects, three named management settings, and applyTo, which takes a
 * player's data and a TrustGroup.
 */
package me.selsarel.upgradeablespawners.cxrwk.wrapper;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.RoleSetting;
import me.selsarel.upgradeablespawners.api.framework.trusted.group.GroupObject;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

/**
 * Groups settings.
 */
public interface GroupSettings {
    ManagementSetting[] getManagementSettings();

    boolean isCustomizable();

    RoleSetting[] getRoleSettings();

    void applyTo(AbstractPlayerData player, TrustGroup group);

    Map<String, ? extends GroupObject> getGroupObjects();

    ManagementSetting getDefaultManagement();

    ManagementSetting getAdminManagement();

    ManagementSetting getTrustManagement();
}
