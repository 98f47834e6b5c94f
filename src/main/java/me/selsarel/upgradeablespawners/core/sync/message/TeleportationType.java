package me.selsarel.upgradeablespawners.core.sync.message;

/**
 * The cross-server message topics of this plug-in.
 */
public enum TeleportationType {
    TELEPORTATION,
    PLAYER_NAMES_SKINS_UPDATED
}
