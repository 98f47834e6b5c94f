// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.land.LandWorld;
import me.selsarel.lands.api.player.LandPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A plug-in's view of the lands. Every integration sees the same lands, kept in memory; every world is a Lands world.
 */
public class LandsIntegration {
    private static final List<Land> lands = new CopyOnWriteArrayList<>();
    private static final Map<UUID, LandPlayer> landPlayers = new ConcurrentHashMap<>();

    private final Plugin plugin;

    private LandsIntegration(@NotNull Plugin plugin) {
        this.plugin = plugin;
    }

    @NotNull
    public static LandsIntegration of(@NotNull Plugin plugin) {
        return new LandsIntegration(plugin);
    }

    public void addLand(@NotNull Land land) {
        lands.add(land);
    }

    public void removeLand(@NotNull Land land) {
        lands.remove(land);
    }

    @Nullable
    public Land getLandByName(@NotNull String name) {
        for (Land land : lands) {
            if (land.getName().equalsIgnoreCase(name)) {
                return land;
            }
        }
        return null;
    }

    /**
     * @return the player's LandPlayer, null when the player is offline
     */
    @Nullable
    public LandPlayer getLandPlayer(@NotNull UUID uuid) {
        if (Bukkit.getPlayer(uuid) == null) {
            return null;
        }
        return landPlayers.computeIfAbsent(uuid, LandPlayer::new);
    }

    /**
     * @return the area at the location: a land's sub-area holding it, else the land's default area; null outside lands
     */
    @Nullable
    public Area getArea(@NotNull Location location) {
        World world = location.getWorld();
        Land land = world == null ? null : getLandByChunk(world, location.getBlockX() >> 4, location.getBlockZ() >> 4);
        if (land == null) {
            return null;
        }
        Area area = land.getArea(location);
        return area == null ? land.getDefaultArea() : area;
    }

    @Nullable
    public LandWorld getWorld(@NotNull World world) {
        return new LandWorld(world);
    }

    @Nullable
    public Land getLandByChunk(@NotNull World world, int chunkX, int chunkZ) {
        for (Land land : lands) {
            if (land.hasChunk(world, chunkX, chunkZ)) {
                return land;
            }
        }
        return null;
    }

    /**
     * Chunks need not be loaded here, so this is {@link #getLandByChunk(World, int, int)}.
     */
    @Nullable
    public Land getLandByUnloadedChunk(@NotNull World world, int chunkX, int chunkZ) {
        return getLandByChunk(world, chunkX, chunkZ);
    }
}
