// Stand-in for the GriefPrevention API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.ryanhamshire.GriefPrevention;

/**
 * Trust levels, highest first: build trust includes container trust, which includes access trust.
 */
public enum ClaimPermission {
    Build,
    Inventory,
    Access
}
