// Stand-in for the BentoBox API (plug-in, not served by any registry here): only the members this plug-in calls.
package world.bentobox.bentobox;

import org.bukkit.plugin.java.JavaPlugin;

import world.bentobox.bentobox.managers.IslandWorldManager;
import world.bentobox.bentobox.managers.IslandsManager;

public class BentoBox extends JavaPlugin {
    private static BentoBox instance;

    private final IslandsManager islandsManager = new IslandsManager();
    private final IslandWorldManager islandWorldManager = new IslandWorldManager();

    public BentoBox() {
        instance = this;
    }

    public static BentoBox getInstance() {
        return instance;
    }

    public IslandsManager getIslands() {
        return islandsManager;
    }

    public IslandWorldManager getIWM() {
        return islandWorldManager;
    }
}
