package me.selsarel.spawn.filter;

import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public interface EntityTypeFilter {
    /**
     * Takes no entity type, so unlike accepts this is not a per-type check.
     */
    boolean isAllowed();

    /**
     * @param entityType to check
     * @return if the filter accepts the entityType
     */
    boolean accepts(@NotNull EntityType entityType);
}
