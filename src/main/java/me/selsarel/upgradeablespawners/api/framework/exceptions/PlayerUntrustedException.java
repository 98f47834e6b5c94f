package me.selsarel.upgradeablespawners.api.framework.exceptions;

/**
 * Thrown when something is done for a player that isn't trusted.
 */
public class PlayerUntrustedException extends RuntimeException {

    public PlayerUntrustedException(String message) {
        super(message);
    }
}
