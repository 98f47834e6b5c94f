/*
 * Gathers changed objects each second and hands them, in bounded batches, to CollectionSaver
 * instances for their kind. Each scheduled run snapshots the shared pending queue, lets the
 * subclass's collectPending add more candidates while the queue is below the batch size, and
 * passes the result to saveBatch. saveBatch drops objects that no longer exist, trims to the batch
 * size by compareToSave order, removes the chosen ones from pending, routes each to the first
 * saver that accepts it, then starts every saver's save. Savers must be added through addSavers,
 * or every object is only logged as unmatched.
 */
package me.selsarel.upgradeablespawners.cxrwk.saving;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.holder.ChangeSaveable;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;
import me.selsarel.upgradeablespawners.cxrwk.scheduling.ExecutorTask;
import me.selsarel.upgradeablespawners.cxrwk.timing.SpawnTiming;

import org.jetbrains.annotations.NotNull;

public abstract class ChangeSaver extends ExecutorTask {
    private final int batchSize;
    /**
     * Age threshold in seconds, compared in shouldSave with the time since the last change save;
     * the no-arg constructor sets 300.
     */
    private final int minSaveAge;
    /**
     * Lock-free queue shared by addPending, removePending and run, which executes on a scheduler
     * thread once started.
     */
    private final ConcurrentLinkedQueue<ChangeSaveable> pending = new ConcurrentLinkedQueue<>();
    /**
     * Kept in registration order; dispatchToSavers gives each object to the first saver whose
     * accepts returns true.
     */
    private final List<CollectionSaver<?>> collectionSavers = new ArrayList<>();
    private final Executor executor = Executors.newFixedThreadPool(4);

    public ChangeSaver() {
        this(100, 300);
    }

    public ChangeSaver(int batchSize, int minSaveAge) {
        super(SpawnTiming.ONE_SECOND, SpawnTiming.ONE_SECOND);
        this.batchSize = batchSize;
        this.minSaveAge = minSaveAge;
    }

    @NotNull
    public final Executor getExecutor() {
        return this.executor;
    }

    protected final void addSavers(CollectionSaver<?>... savers) {
        this.collectionSavers.addAll(Arrays.asList(savers));
    }

    public final void addPending(ChangeSaveable saveable) {
        // contains scans the whole queue, so each object is queued at most once.
        if (!this.pending.contains(saveable)) {
            this.pending.add(saveable);
        }

    }

    public final void removePending(ChangeSaveable saveable) {
        this.pending.remove(saveable);
    }

    /**
     * Subclasses add objects needing a save into the given set, which already holds a snapshot of
     * pending; being a HashSet, duplicates collapse.
     */
    public abstract void collectPending(Set<ChangeSaveable> saveables);

    protected final void dispatchToSavers(List<ChangeSaveable> items) {
        Iterator<ChangeSaveable> itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            ChangeSaveable saveable = itemIterator.next();
            boolean found = false;
            Iterator<CollectionSaver<?>> saverIterator = this.collectionSavers.iterator();

            while (saverIterator.hasNext()) {
                CollectionSaver<?> saver = saverIterator.next();
                if (saver.accepts(saveable)) {
                    saver.add(saveable);
                    found = true;
                    break;
                }
            }

            // An object with no matching saver is logged and skipped; saveBatch has already taken
            // it out of pending, so it is not retried unless queued again.
            if (!found) {
                UpgradeableSpawnersCore.warn("Couldn't find collection saver for class: " + saveable.toString());
            }
        }

    }

    private void saveBatch(List<ChangeSaveable> items) {
        if (items.isEmpty()) {
            return;
        }

        UpgradeableSpawnersCore.debugPrefixed("ChangeSaver", "Got " + items.size() + " objects to save.");
        // Deleted objects leave both the batch and the pending queue, so they are never retried.
        items.removeIf((saveable) -> {
            if (!saveable.exists()) {
                this.removePending(saveable);
                return true;
            } else {
                return false;
            }
        });
        UpgradeableSpawnersCore.debugPrefixed("ChangeSaver", "After filtering: " + items.size() + " Max: " + batchSize);
        if (items.isEmpty()) {
            return;
        }

        // Example: batchSize 100 with 150 surviving objects; they are ordered by compareToSave and
        // only the leading sublist is kept, while the others that came from pending stay queued
        // for a later run.
        if (items.size() > batchSize) {
            items.sort(ChangeSaveable::compareToSave);
            items = items.subList(0, batchSize - 1);
        }

        // Chosen objects leave pending before saving starts; a failed save does not put them back.
        this.pending.removeAll(items);
        // Clearing first keeps objects from an earlier run out of this batch.
        this.collectionSavers.forEach(CollectionSaver::clear);
        this.dispatchToSavers(items);
        Iterator<CollectionSaver<?>> saverIterator = this.collectionSavers.iterator();

        while (saverIterator.hasNext()) {
            CollectionSaver<?> saver = saverIterator.next();
            // The future from saveItems is not awaited here.
            saver.saveItems();
        }

    }

    @Override
    public void run() {
        try {
            if (!UpgradeableSpawnersCore.getInstance().getPlugin2().isEnabled()) {
                return;
            }

            // Example: 40 pending with batchSize 100 lets collectPending top up the batch; 150
            // pending skips collection. A collection failure is logged and the snapshot is still
            // saved.
            if (this.pending.size() < this.batchSize) {
                Set<ChangeSaveable> list = new HashSet<>(this.pending);

                try {
                    this.collectPending(list);
                } catch (Throwable e) {
                    this.handleError(e, "Failed to collect objects for saving");
                }

                this.saveBatch(new ArrayList<>(list));
            } else {
                this.saveBatch(new ArrayList<>(this.pending));
            }
        } catch (Throwable e) {
            this.handleError(e, "Failed to run saver");
        }

    }

    /**
     * True only for an existing object with an unsaved change whose last change save is at least
     * minSaveAge seconds old, e.g. 300 with the default constructor.
     */
    protected boolean shouldSave(ChangeSaveable saveable) {
        return saveable.exists() && saveable.hasSaveChange() && TimeUtils.getDurationSeconds(saveable.getLastChangeSave()) >= this.minSaveAge;
    }

    /**
     * Keeps objects with an unsaved change or a forced shutdown save in a new list; if filtering
     * throws, the input collection is returned unfiltered.
     */
    public static <T extends ChangeSaveable> Collection<T> filterForShutdownSave(Collection<T> items) {
        try {
            return items.stream().filter((saveable) -> {
                return saveable.hasSaveChange() || saveable.forceSaveOnShutdown();
            }).collect(Collectors.toList());
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to filter saveables for close save", e);
            return items;
        }
    }
}
