/*
 * Enumerates four spawner states: spawned, stacked, killed and failed.
 */
package me.selsarel.upgradeablespawners.database.world;

public enum SpawnerState {
    SPAWNED,
    STACKED,
    KILLED,
    FAILED
}
