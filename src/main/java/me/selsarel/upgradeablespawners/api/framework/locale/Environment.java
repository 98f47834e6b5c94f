package me.selsarel.upgradeablespawners.api.framework.locale;

/**
 * Where a message is shown, which decides how it is formatted.
 */
public enum Environment {
    /**
     * In the game.
     */
    MINECRAFT,
    /**
     * Outside the game, e.g. in Discord: only normal messages are shown.
     */
    DISCORD
}
