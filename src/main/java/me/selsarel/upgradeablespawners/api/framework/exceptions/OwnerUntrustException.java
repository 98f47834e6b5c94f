package me.selsarel.upgradeablespawners.api.framework.exceptions;

/**
 * Thrown on an attempt to untrust the owner.
 */
public class OwnerUntrustException extends RuntimeException {

    public OwnerUntrustException(String message) {
        super(message);
    }
}
