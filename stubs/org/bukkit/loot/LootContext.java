// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.loot;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LootContext {

    private final Location location;

    private LootContext(@NotNull Location location) {
        this.location = location;
    }

    @NotNull
    public Location getLocation() {
        return location;
    }

    public static class Builder {

        private final Location location;

        public Builder(@NotNull Location location) {
            this.location = location;
        }

        @NotNull
        public Builder lootedEntity(@Nullable Entity lootedEntity) {
            // The looted entity is discarded here; Bukkit keeps it for getLootedEntity.
            return this;
        }

        @NotNull
        public LootContext build() {
            return new LootContext(location);
        }
    }
}
