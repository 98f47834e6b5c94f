/*
 * Holds one batch of objects of a single kind and writes them through the subclass's save,
 * stamping each object's change-save time only after the save succeeds.
 */
package me.selsarel.upgradeablespawners.cxrwk.saving;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.holder.ChangeSaveable;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

public abstract class CollectionSaver<T extends ChangeSaveable> {
    protected final Collection<T> items = new ArrayList<>();

    /**
     * The cast is unchecked, so callers check accepts first, as dispatchToSavers does.
     */
    public final void add(ChangeSaveable saveable) {
        this.items.add((T) saveable);
    }

    public abstract boolean accepts(Object object);

    public final int size() {
        return this.items.size();
    }

    protected final void clear() {
        this.items.clear();
    }

    public final CompletableFuture<Void> saveItems() {
        // An empty batch completes at once without calling save; on success each item is stamped
        // and the batch cleared, on failure the error is logged and the batch cleared unstamped.
        if (this.items.isEmpty()) {
            return CompletableFuture.completedFuture(null);
        } else {
            UpgradeableSpawnersCore.debugPrefixed("ChangeSaver", "Saving " + this.items.size() + " objects of type: " + this.items.iterator().next().toString() + " (Sample entry)");
            return this.save().thenRun(() -> {
                this.items.forEach(ChangeSaveable::setChangeSaveTime);
                this.clear();
            }).exceptionally(e -> {
                UpgradeableSpawnersCore.error("Failed to save collection", e);
                this.clear();
                return null;
            });
        }
    }

    protected abstract CompletableFuture<Void> save();
}
