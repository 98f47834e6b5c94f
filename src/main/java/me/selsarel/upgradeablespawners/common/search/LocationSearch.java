package me.selsarel.upgradeablespawners.common.search;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Searches the block columns around a centre, ring by ring.
 */
public final class LocationSearch {

    private LocationSearch() {
    }

    /**
     * Visits the columns of the square rings from minRadius to maxRadius around the centre, nearest ring first.
     *
     * @param visitor gets {x, z} and returns a result, or null to go on searching
     * @return the first result that is not null, or null if every column gave null
     */
    @Nullable
    public static <T> T search(int minRadius, int maxRadius, int centerX, int centerZ, @NotNull Function<int[], T> visitor) {
        for (int radius = minRadius; radius <= maxRadius; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue; // inner rings were visited before
                    }

                    T result = visitor.apply(new int[]{centerX + dx, centerZ + dz});
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }
}
