// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny.exceptions;

public class TownyException extends Exception {

    public TownyException(String message) {
        super(message);
    }
}
