/*
 * Folia variant of the Paper platform that reports its own name and type and gathers nearby
 * entities by walking the chunks under the box itself.
 */
package me.selsarel.upgradeablespawners.core.platform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;

public class FoliaPlatform extends PaperPlatform {

    @Override
    public String getName() {
        return "Folia";
    }

    @Override
    public ServerType getType() {
        return ServerType.FOLIA;
    }

    // only entities of loaded chunks are collected
    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull World world, @NotNull BoundingBox boundingBox, @NotNull Predicate<Entity> predicate) {
        // Block coordinates become chunk coordinates by an arithmetic shift, which floors
        // negatives: block -1 gives chunk -1, block 31 gives chunk 1.
        int minX = boundingBox.getMin().getBlockX() >> 4;
        int maxX = boundingBox.getMax().getBlockX() >> 4;
        int minZ = boundingBox.getMin().getBlockZ() >> 4;
        int maxZ = boundingBox.getMax().getBlockZ() >> 4;

        List<Entity> entities = new ArrayList<>();

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // The scan never loads a chunk, and a loaded chunk whose entities are not yet
                // loaded contributes nothing.
                if (world.isChunkLoaded(x, z)) {
                    Chunk chunk = world.getChunkAt(x, z);
                    if (chunk.isEntitiesLoaded()) {
                        for (Entity entity : chunk.getEntities()) {
                            // Walking whole chunks covers more than the box, so each entity must
                            // also pass the predicate and overlap the box itself.
                            if (predicate.test(entity) && boundingBox.overlaps(entity.getBoundingBox())) {
                                entities.add(entity);
                            }
                        }
                    }
                }
            }
        }

        return entities;
    }
}
