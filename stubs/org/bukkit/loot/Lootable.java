// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.loot;

import org.jetbrains.annotations.Nullable;

public interface Lootable {

    @Nullable
    LootTable getLootTable();
}
