// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.association;

/**
 * Who a flag is tested for: a player, or a set of regions (members of those regions count as members).
 */
public interface RegionAssociable {
}
