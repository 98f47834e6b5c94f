// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny.exceptions;

public class NotRegisteredException extends TownyException {

    public NotRegisteredException(String message) {
        super(message);
    }
}
