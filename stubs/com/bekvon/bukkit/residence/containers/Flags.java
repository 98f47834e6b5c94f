// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence.containers;

public enum Flags {
    /**
     * Residence defines many more flags; this stub has only these three.
     */
    destroy,
    build,
    container
}
