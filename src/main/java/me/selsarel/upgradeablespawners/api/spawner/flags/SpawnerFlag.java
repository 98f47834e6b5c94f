package me.selsarel.upgradeablespawners.api.spawner.flags;

/**
 * Settings that can be switched on and off for each spawner.
 */
public enum SpawnerFlag {
    BUTCHER
}
