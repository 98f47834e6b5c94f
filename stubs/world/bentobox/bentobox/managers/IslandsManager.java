// Stand-in for the BentoBox API (plug-in, not served by any registry here): only the members this plug-in calls.
package world.bentobox.bentobox.managers;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;

import world.bentobox.bentobox.database.objects.Island;

public class IslandsManager {
    private final List<Island> islands = new CopyOnWriteArrayList<>();

    public void addIsland(Island island) {
        islands.add(island);
    }

    public Optional<Island> getIslandAt(Location location) {
        for (Island island : islands) {
            if (island.inIslandSpace(location)) {
                return Optional.of(island);
            }
        }
        return Optional.empty();
    }
}
