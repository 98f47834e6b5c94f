/*
 * Per-world registry of entity stacks keyed by entity UUID, held in a concurrent map so it can be
 * read while entries are added or removed. add sets each stored stack's tracked flag and remove
 * clears it.
 */
package me.selsarel.stacker.stack.manager;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.selsarel.stacker.api.container.StackContainer;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StackManager implements StackContainer {
    private final World world;
    private final Map<UUID, EntityStack> entries = new ConcurrentHashMap<>();

    public StackManager(@NotNull World world) {
        this.world = world;
    }

    public void add(@NotNull EntityStack stack) {
        UUID uuid = stack.getUUID();
        UpgradeableSpawnersCore.debug("Adding entity: " + uuid.toString() + " x " + stack.getAmount());

        // Stacks of 1 or less are not stored, tracked or named; the call then only logs.
        if (stack.getAmount() > 1) {
            entries.put(uuid, stack);
            stack.setTracked(true);
            stack.updateName();
        }
    }

    public final Collection<EntityStack> getEntries() {
        // A live view of the map's values, not a snapshot.
        return entries.values();
    }

    public final Collection<EntityStack> getEntriesInChunk(int chunkX, int chunkZ) {
        return getEntries().stream().filter(s -> {
            Location l = s.getLocation();
            // Shifting block coordinates right by 4 gives the 16-block chunk index: X -1 is chunk
            // -1, X 31 is chunk 1.
            return l.getBlockX() >> 4 == chunkX && l.getBlockZ() >> 4 == chunkZ;
        }).collect(Collectors.toList());
    }

    @Nullable
    public EntityStack getEntry(UUID uuid) {
        return entries.get(uuid);
    }

    @NotNull
    public World getWorld() {
        return world;
    }

    public void remove(@NotNull UUID uuid) {
        UpgradeableSpawnersCore.debug("Removing entity: " + uuid.toString());

        EntityStack removed = entries.remove(uuid);
        if (removed != null) {
            removed.setTracked(false);
        }
    }
}
