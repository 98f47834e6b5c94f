// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.flags.type;

import org.jetbrains.annotations.NotNull;

public class Flags {
    public static final RoleFlag BLOCK_BREAK = new RoleFlag("block_break");
    public static final RoleFlag BLOCK_PLACE = new RoleFlag("block_place");
    public static final RoleFlag INTERACT_GENERAL = new RoleFlag("interact_general");
    public static final RoleFlag ITEM_PICKUP = new RoleFlag("item_pickup");

    @NotNull
    public static RoleFlag[] values() {
        return new RoleFlag[]{BLOCK_BREAK, BLOCK_PLACE, INTERACT_GENERAL, ITEM_PICKUP};
    }
}
