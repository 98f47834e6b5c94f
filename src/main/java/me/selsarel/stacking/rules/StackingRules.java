/*
 * Host-supplied rules, passed to initialize, deciding display names, which entities may stack and
 * where stacking applies.
 */
package me.selsarel.stacking.rules;

import me.selsarel.spawn.entity.EntityWrapper;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StackingRules {
    @Nullable
    String getDisplayName(@NotNull EntityWrapper wrapped);

    boolean isStackable(Entity entity);

    boolean isEnabledIn(@NotNull World world);
}
