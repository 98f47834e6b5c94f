package me.selsarel.upgradeablespawners.core.scanner;

import java.util.Collection;

/**
 * Handles the chunks found by a {@link ChunkScanner}.
 */
@FunctionalInterface
public interface ChunkHandler {

    /**
     * @param chunks the chunk coordinates, each {x, z}
     */
    void handle(Collection<int[]> chunks);
}
