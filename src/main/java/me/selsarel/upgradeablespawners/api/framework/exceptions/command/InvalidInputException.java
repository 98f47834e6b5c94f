package me.selsarel.upgradeablespawners.api.framework.exceptions.command;

/**
 * Thrown when a command argument can't be parsed; the sender has already been told why.
 */
public class InvalidInputException extends Exception {

    public InvalidInputException() {
        super();
    }

    public InvalidInputException(String message) {
        super(message);
    }
}
