package me.selsarel.upgradeablespawners.api.framework.holder;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;

/**
 * Holds the positions of objects by their id; the positions may have to be retrieved from storage first.
 */
public interface CoordinatesHolder {
    /**
     * @return whether the positions have been retrieved, so that {@link #getCoordinates()} is complete
     */
    boolean isRetrievedCoords();

    CompletableFuture<Map<Integer, ? extends BlockPosition>> retrieveCoordinates();

    Map<Integer, ? extends BlockPosition> getCoordinates();
}
