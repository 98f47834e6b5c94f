package me.selsarel.upgradeablespawners.api.framework.roles.settings;

/**
 * A setting about managing the holder itself (editing, deleting, trusting).
 */
public interface ManagementSetting extends Setting {
}
