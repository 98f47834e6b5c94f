// Stand-in for the UltraRegions API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.TechsCode.UltraRegions.storage;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.World;

/**
 * The managed worlds, by name.
 */
public class WorldStorage {
    private final Map<String, ManagedWorld> worlds = new ConcurrentHashMap<>();

    public void add(ManagedWorld world) {
        worlds.put(world.getName(), world);
    }

    public Optional<ManagedWorld> find(World world) {
        return Optional.ofNullable(worlds.get(world.getName()));
    }
}
