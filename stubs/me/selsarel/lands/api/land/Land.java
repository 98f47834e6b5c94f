// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.land;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A land: its claimed chunks (one container per world) and its default area.
 */
public class Land {
    private final String name;
    private final Area defaultArea;
    private final Map<String, Container> containers = new ConcurrentHashMap<>();

    public Land(@NotNull String name, @NotNull UUID owner) {
        this.name = name;
        this.defaultArea = new Area(owner);
    }

    public void claimChunk(@NotNull World world, int chunkX, int chunkZ) {
        containers.computeIfAbsent(world.getName(), key -> new Container(this, new LandWorld(world))).addChunk(chunkX, chunkZ);
    }

    public void unclaimChunk(@NotNull World world, int chunkX, int chunkZ) {
        Container container = getContainer(world);
        if (container != null) {
            container.removeChunk(chunkX, chunkZ);
        }
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public Area getDefaultArea() {
        return defaultArea;
    }

    @Nullable
    public Container getContainer(@NotNull World world) {
        return containers.get(world.getName());
    }

    @NotNull
    public Collection<Container> getContainers() {
        return new ArrayList<>(containers.values());
    }

    public boolean hasChunk(@NotNull World world, int chunkX, int chunkZ) {
        Container container = getContainer(world);
        return container != null && container.hasChunk(chunkX, chunkZ);
    }

    /**
     * @return the sub-area holding the location: null, the land has only its default area
     */
    @Nullable
    public Area getArea(@NotNull Location location) {
        return null;
    }
}
