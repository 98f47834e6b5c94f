package me.selsarel.upgradeablespawners.api.framework.holder;

import java.util.concurrent.CompletableFuture;

/**
 * An object whose changes are saved later, in batches, by the change saver.
 */
public interface ChangeSaveable extends Changeable {
    /**
     * @return false once the object was deleted, so it is no longer saved
     */
    boolean exists();

    /**
     * @return the time of the last save in milliseconds
     */
    long getLastChangeSave();

    boolean hasSaveChange();

    /**
     * Marks the object as changed, so that it will be saved.
     */
    void setSaveChange();

    /**
     * Called after a save: remembers the time and clears the change mark.
     */
    void setChangeSaveTime();

    boolean forceSaveOnShutdown();

    /**
     * Orders objects for saving, the longest unsaved first.
     */
    int compareToSave(ChangeSaveable other);

    CompletableFuture<Void> save();
}
