// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class EntityEvent extends Event {

    protected Entity entity;

    public EntityEvent(@NotNull Entity what) {
        this.entity = what;
    }

    @NotNull
    public Entity getEntity() {
        return entity;
    }

    @NotNull
    public EntityType getEntityType() {
        return entity.getType();
    }
}
