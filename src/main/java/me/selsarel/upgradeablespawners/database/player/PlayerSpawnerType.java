/*
 * Enumerates player spawner kinds; SPAWNER is the only constant.
 */
package me.selsarel.upgradeablespawners.database.player;

public enum PlayerSpawnerType {
    SPAWNER
}
