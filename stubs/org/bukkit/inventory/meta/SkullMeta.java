// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.Nullable;

public interface SkullMeta extends ItemMeta {

    @Nullable
    PlayerProfile getOwnerProfile();

    void setOwnerProfile(@Nullable PlayerProfile profile);

    @Nullable
    com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile();

    void setPlayerProfile(@Nullable com.destroystokyo.paper.profile.PlayerProfile profile);
}
