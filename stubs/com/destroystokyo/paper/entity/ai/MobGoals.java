// Stand-in for the Paper/Folia API (server fork, compile-only: this plug-in reaches it only on Paper/Folia): only the members this plug-in calls.
package com.destroystokyo.paper.entity.ai;

import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public interface MobGoals {

    <T extends Mob> void removeAllGoals(@NotNull T mob);
}
