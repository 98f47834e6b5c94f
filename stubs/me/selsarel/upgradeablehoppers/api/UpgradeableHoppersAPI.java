// Stand-in for the UpgradeableHoppers API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.upgradeablehoppers.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The upgradeable hoppers, kept in memory by block position.
 */
public class UpgradeableHoppersAPI {
    private static final UpgradeableHoppersAPI instance = new UpgradeableHoppersAPI();

    private final Map<String, Hopper> hoppers = new ConcurrentHashMap<>();

    @NotNull
    public static UpgradeableHoppersAPI getInstance() {
        return instance;
    }

    public void addHopper(@NotNull Hopper hopper) {
        hoppers.put(key(hopper.getLocation()), hopper);
    }

    @Nullable
    public Hopper getHopper(@NotNull Location location) {
        return hoppers.get(key(location));
    }

    private static String key(Location location) {
        return location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }
}
