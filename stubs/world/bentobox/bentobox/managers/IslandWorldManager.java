// Stand-in for the BentoBox API (plug-in, not served by any registry here): only the members this plug-in calls.
package world.bentobox.bentobox.managers;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.World;

/**
 * The worlds that hold islands, by name.
 */
public class IslandWorldManager {
    private final Set<String> worlds = ConcurrentHashMap.newKeySet();

    public void addWorld(World world) {
        worlds.add(world.getName());
    }

    public boolean inWorld(World world) {
        return world != null && worlds.contains(world.getName());
    }
}
