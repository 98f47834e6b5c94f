package me.selsarel.upgradeablespawners.api.framework.roles.settings;

/**
 * A setting about what trusted players may do with the holder's contents.
 */
public interface RoleSetting extends Setting {
}
