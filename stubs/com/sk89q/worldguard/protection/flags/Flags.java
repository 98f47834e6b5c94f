// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    // Without a value set in a region, these three follow region membership (see RegionResultSet).
    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break", false);
    public static final StateFlag BLOCK_PLACE = new StateFlag("block-place", false);
    public static final StateFlag INTERACT = new StateFlag("interact", false);
    public static final StateFlag ITEM_PICKUP = new StateFlag("item-pickup", true);

    private Flags() {
    }
}
