package me.selsarel.upgradeablespawners.api.spawner.world;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/**
 * The spawners of one world.
 */
public interface SpawnerWorld {
    @NotNull
    World getWorld();
}
