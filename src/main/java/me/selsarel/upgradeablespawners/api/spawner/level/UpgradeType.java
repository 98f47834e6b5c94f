package me.selsarel.upgradeablespawners.api.spawner.level;

/**
 * The upgradeable properties of a spawner, each with its own levels in levels.yml.
 */
public enum UpgradeType {
    SPAWN_INTERVAL,
    PERIOD_AMOUNT,
    NEARBY_ENTITIES,
    PLAYER_RANGE,
    SPAWN_AMOUNT
}
