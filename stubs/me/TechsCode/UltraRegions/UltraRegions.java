// Stand-in for the UltraRegions API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.TechsCode.UltraRegions;

import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.RegionQuery;
import me.TechsCode.UltraRegions.storage.WorldStorage;

import org.bukkit.plugin.java.JavaPlugin;

public class UltraRegions extends JavaPlugin {
    private static UltraRegions api;

    private final WorldStorage worlds = new WorldStorage();

    public UltraRegions() {
        api = this;
    }

    public static UltraRegions getAPI() {
        return api;
    }

    public WorldStorage getWorlds() {
        return worlds;
    }

    public RegionQuery newRegionQuery(ManagedWorld world) {
        return new RegionQuery(world);
    }
}
