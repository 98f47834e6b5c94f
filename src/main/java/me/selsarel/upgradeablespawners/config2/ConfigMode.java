package me.selsarel.upgradeablespawners.config2;

/**
 * The Enum ConfigMode.
 */
public enum ConfigMode{
    /**
     * BASIC makes YamlConfigFile overwrite each key from addDefaults and mark it uneditable.
     * NORMAL removes those marks again.
     */
    BASIC, NORMAL
}
