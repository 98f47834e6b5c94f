// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.NotNull;

public class CreatureSpawnEvent extends EntitySpawnEvent {

    public CreatureSpawnEvent(@NotNull LivingEntity spawnee, @NotNull SpawnReason spawnReason) {
        super(spawnee);
    }

    @NotNull
    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public enum SpawnReason {
        NATURAL,
        SPAWNER,
        SPAWNER_EGG,
        EGG,
        BREEDING,
        COMMAND,
        DEFAULT,
        CUSTOM
    }
}
