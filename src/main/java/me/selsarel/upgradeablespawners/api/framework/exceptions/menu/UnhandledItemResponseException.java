package me.selsarel.upgradeablespawners.api.framework.exceptions.menu;

/**
 * Thrown when a menu item gets a response that its click handler doesn't handle.
 */
public class UnhandledItemResponseException extends IllegalStateException {

    public UnhandledItemResponseException() {
        super("Unhandled item response");
    }
}
