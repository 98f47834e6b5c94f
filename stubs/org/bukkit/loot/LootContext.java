// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.loot;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LootContext {

    private final Location location;
    private final Entity lootedEntity;
    private final HumanEntity killer;

    private LootContext(@NotNull Location location, @Nullable Entity lootedEntity, @Nullable HumanEntity killer) {
        this.location = location;
        this.lootedEntity = lootedEntity;
        this.killer = killer;
    }

    @NotNull
    public Location getLocation() {
        return location;
    }

    @Nullable
    public Entity getLootedEntity() {
        return lootedEntity;
    }

    @Nullable
    public HumanEntity getKiller() {
        return killer;
    }

    public static class Builder {

        private final Location location;
        private Entity lootedEntity;
        private HumanEntity killer;

        public Builder(@NotNull Location location) {
            this.location = location;
        }

        @NotNull
        public Builder lootedEntity(@Nullable Entity lootedEntity) {
            this.lootedEntity = lootedEntity;
            return this;
        }

        @NotNull
        public Builder killer(@Nullable HumanEntity killer) {
            this.killer = killer;
            return this;
        }

        @NotNull
        public LootContext build() {
            return new LootContext(location, lootedEntity, killer);
        }
    }
}
