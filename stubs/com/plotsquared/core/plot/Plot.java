// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.plot;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.plotsquared.core.plot.flag.PlotFlag;

/**
 * A plot: the block columns minX..maxX / minZ..maxZ, its owner and trusted players; its flags have their defaults.
 */
public class Plot {
    private final UUID owner;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;
    private final Set<UUID> trusted = ConcurrentHashMap.newKeySet();

    public Plot(UUID owner, int minX, int minZ, int maxX, int maxZ) {
        this.owner = owner;
        this.minX = Math.min(minX, maxX);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxZ = Math.max(minZ, maxZ);
    }

    public UUID getOwner() {
        return owner;
    }

    public boolean isOwner(UUID uuid) {
        return uuid.equals(owner);
    }

    /**
     * @return whether the player is the owner or trusted
     */
    public boolean isAdded(UUID uuid) {
        return isOwner(uuid) || trusted.contains(uuid);
    }

    public void addTrusted(UUID uuid) {
        trusted.add(uuid);
    }

    public Set<UUID> getTrusted() {
        return Collections.unmodifiableSet(trusted);
    }

    /**
     * @return the value of the flag made with its no-argument constructor (its default)
     */
    public <V> V getFlag(Class<? extends PlotFlag<V, ?>> flagClass) {
        try {
            return flagClass.getDeclaredConstructor().newInstance().getValue();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalArgumentException("Flag without a default: " + flagClass.getName(), e);
        }
    }

    boolean contains(int x, int z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }
}
