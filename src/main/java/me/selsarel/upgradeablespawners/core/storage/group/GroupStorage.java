/*
 * Persists trust groups through abstract delete, save, highest-id and load operations, with async
 * wrappers that run delete and save on CompletableFuture's default executor. loadGroupsIntoCache
 * first sets TrustGroup.ID_COUNTER to one past the stored maximum id and then registers every
 * loaded group with GroupRegistry.
 */
package me.selsarel.upgradeablespawners.core.storage.group;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.group.GroupRegistry;
import me.selsarel.upgradeablespawners.group.TrustGroup;

import org.jetbrains.annotations.NotNull;

public abstract class GroupStorage {

    protected abstract void deleteGroup(long id);
    protected abstract void saveGroup(@NotNull TrustGroup group);

    public @NotNull CompletableFuture<Void> deleteGroupAsync(long id) {
        return CompletableFuture.runAsync(() -> { deleteGroup(id); });
    }

    public @NotNull CompletableFuture<Void> saveGroupAsync(@NotNull TrustGroup group) {
        return CompletableFuture.runAsync(() -> { saveGroup(group); });
    }
    protected abstract long getHighestId();

    public final void loadGroupsIntoCache() {
        long highest = getHighestId();
        // -1 is the failure value from getHighestId; throwing here keeps the counter from being
        // seeded from a failed lookup.
        if (highest == -1) {
            throw new IllegalStateException("Couldn't retrieve highest id from db");
        }

        TrustGroup.ID_COUNTER.set(highest + 1);

        for (TrustGroup group : loadGroups()) {
            GroupRegistry.register(group);
        }
    }

    public abstract @NotNull Collection<TrustGroup> loadGroups();
}
