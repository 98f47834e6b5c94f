// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

import org.bukkit.loot.Lootable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Mob extends LivingEntity, Lootable {

    /**
     * Paper returns the mob's pathfinder; this stub always throws.
     */
    @NotNull
    default Pathfinder getPathfinder() {
        throw new UnsupportedOperationException("Paper only");
    }

    @Nullable
    LivingEntity getTarget();
}
