// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.jetbrains.annotations.NotNull;

public class ItemSpawnEvent extends EntitySpawnEvent {

    public ItemSpawnEvent(@NotNull Item spawnee) {
        super(spawnee);
    }

    @NotNull
    @Override
    public Item getEntity() {
        return (Item) entity;
    }
}
