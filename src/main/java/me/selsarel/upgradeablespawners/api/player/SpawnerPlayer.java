package me.selsarel.upgradeablespawners.api.player;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;

/**
 * A player that owns or uses upgradeable spawners.
 */
public interface SpawnerPlayer extends PlayerData {
}
