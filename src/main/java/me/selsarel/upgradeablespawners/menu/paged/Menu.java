/*
 * Base for a player menu whose items come from a named item registry looked up through
 * getMessages; it is shown to an owner and also holds a viewer. The menu the owner has open at
 * construction becomes the previous menu, which back labels, reopenPrevious and openAncestor use
 * to walk back. Subclasses fill the slot-to-entry map through buildContent and putEntry. reload
 * rebuilds that map from scratch, while refresh keeps it and only re-renders the entries. Edited
 * Changeable objects are collected in a set and flushed by save, unless they are marked to be
 * saved at once.
 */
package me.selsarel.upgradeablespawners.menu.paged;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.holder.Changeable;
import me.selsarel.upgradeablespawners.api.framework.scheduling.task.EntityTaskResult;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Menu<M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> {
    protected static final @NotNull Executor EXECUTOR = Executors.newSingleThreadExecutor();
    public final @NotNull AbstractPlayerData owner;
    public final @NotNull AbstractPlayerData viewer;
    /**
     * Maps a slot to its entry; one entry object may sit in several slots, which refreshEntries
     * relies on.
     */
    protected final @NotNull Map<Integer, T> entries = new HashMap<>();
    protected final @NotNull S settings;
    protected final boolean hasBack;
    /**
     * Target for the back label and reopenPrevious; when null, going back closes the inventory
     * instead.
     */
    protected @Nullable Menu<?, ?, ?, ?> previous;
    protected @Nullable MenuState state;
    /**
     * Pending edits, deduplicated by the Changeable's equality, so an object marked twice is saved
     * once per flush.
     */
    protected final @NotNull Set<Changeable> changes = new HashSet<>();

    public void markChanged(@NotNull Changeable changeable) {
        this.markChanged(changeable, false);
    }

    /**
     * With saveNow the object is saved and published at once and never queued; otherwise it waits
     * in changes until save runs.
     */
    public void markChanged(@NotNull Changeable changeable, boolean saveNow) {
        if (saveNow) {
            changeable.saveAndPublishToRedis();
        } else {
            this.changes.add(changeable);
        }

    }

    public final boolean hasChanges() {
        return !this.changes.isEmpty();
    }

    public final void clearChanges() {
        this.changes.clear();
    }

    public Menu(@NotNull String name, @NotNull AbstractPlayerData player) {
        // Owner and viewer are the same player, and a back label is added.
        this(name, player, player, true);
    }

    public Menu(@NotNull String name, @NotNull AbstractPlayerData player, @NotNull AbstractPlayerData holder) {
        this(name, player, holder, true);
    }

    public Menu(@NotNull String name, @NotNull AbstractPlayerData player, @NotNull AbstractPlayerData holder, boolean hasBack) {
        this.owner = player;
        this.viewer = holder;
        // getMessages runs here, inside the constructor, so a subclass's implementation must not
        // depend on that subclass's own fields, which are still unset at this point.
        this.settings = (S) this.getMessages().getMenu(name);
        // Captures whatever menu the owner has open right now as the back target.
        this.previous = player.getOpenInventory();
        this.hasBack = hasBack;
    }

    public final void closeInventory() {
        this.owner.getPlayer().getOpenInventory().close();
    }

    public final @Nullable T getEntry(int slot) {
        return this.entries.get(slot);
    }

    public final @Nullable Menu<?, ?, ?, ?> getPrevious() {
        return this.previous;
    }

    public final void setPrevious(@Nullable Menu<?, ?, ?, ?> previous) {
        this.previous = previous;
    }

    public final @NotNull MenuState getState() {
        return this.state;
    }

    public boolean canClose() {
        return true;
    }

    public void setState(@NotNull MenuState state) {
        this.state = state;
    }

    public @NotNull S getSettings() {
        return this.settings;
    }

    public abstract void render();

    /**
     * Only an open menu is rebuilt; in any other state the call does nothing.
     */
    public void load() {
        if (this.state == MenuState.OPEN) {
            this.reload();
        }
    }

    public @NotNull String getTitle() {
        // With the default null key and value arrays, replaceEach returns the label unchanged.
        return StringUtils.replaceEach(this.settings.label, this.getPlaceholderKeys(), this.getPlaceholderValues());
    }

    public final boolean isOpening() {
        return this.state == MenuState.OPENING;
    }

    protected final void saveChanges() {
        // Each queued object is saved and published before the set is cleared.
        this.changes.forEach(Changeable::saveAndPublishToRedis);
        this.clearChanges();
    }

    public void save() {
        if (this.hasChanges()) {
            this.saveChanges();
        }

    }

    @SuppressWarnings("UnusedReturnValue")
    public @NotNull CompletableFuture<EntityTaskResult> openAsync() {
        // The open runs as a scheduler task for the owner's entity rather than on the calling
        // thread; callers may ignore the returned future.
        return UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(this.owner.getPlayer(), () -> this.owner.openInventory(this), null);
    }

    public void show() {
        // Entries are re-rendered before the open is scheduled, so the inventory shows current
        // items.
        this.refresh();
        this.openAsync();
    }

    public abstract void handleSlot(int slot);

    protected abstract void buildEntry(int slot, T entry);

    public boolean isAvailable() {
        return true;
    }

    public final void reopenPrevious() {
        this.openTarget(this.previous);
    }

    public final void openAncestor(int step) {
        this.openTarget(this.findAncestor(step));
    }

    public abstract @NotNull GuiLanguage<?, ?, ?, ?> getMessages();

    protected abstract void setBackLabel(@NotNull String label);

    protected final void addBackButton() {
        // The label is the previous menu's title with surrounding spaces trimmed, or the localized
        // "previous" string when there is no previous menu.
        this.setBackLabel(this.previous == null ? this.getMessages().getString("previous") : this.previous.getTitle().trim());
    }

    protected abstract void buildStaticItems();

    protected void buildContent() {
        // Static items come first, then controls; the back label is set last, and only when
        // hasBack is true.
        this.buildStaticItems();
        this.buildControls();
        if (this.hasBack) {
            this.setBackLabel(this.previous == null ? this.getMessages().getString("previous") : this.previous.getTitle().trim());
        }

    }

    protected void handleEntry(int slot, T entry) {
        // A REFRESH item re-renders the whole menu; any other item refreshes itself and is placed
        // again only when its refresh returns true.
        if (entry.owner.type == ItemType.REFRESH) {
            this.refresh();
        } else {
            if (entry.refresh(this)) {
                this.putEntry(slot, entry);
            }

        }
    }

    public void refresh() {
        this.clearBuild();
        this.refreshEntries();
    }

    public void reload() {
        // Unlike refresh, this drops every entry and builds them all again through buildContent.
        this.clearBuild();
        this.entries.clear();
        this.buildContent();
    }

    protected abstract void onClose();

    protected final void reopen() {
        this.openAsync();
    }

    protected abstract void buildControls();

    public @Nullable String[] getPlaceholderKeys() {
        return null;
    }

    public String[] getPlaceholderValues() {
        return null;
    }

    protected void rebuild() {
        this.buildContent();
    }

    protected void refreshEntries() {
        // An entry shared by several slots is only refreshed once; its other slots are placed again.
        HashSet<T> set = new HashSet<>();
        // Map iteration order decides which slot of a shared entry triggers the refresh call.
        this.entries.forEach((slot, entry) -> {
            boolean contains = set.contains(entry);
            // Example: one entry in slots 3 and 7; the first slot visited calls refresh and is
            // placed if it returns true, and the second is placed without calling refresh.
            if (contains || entry.refresh(this)) {
                this.putEntry(slot, entry);
            }

            if (!contains) {
                set.add(entry);
            }

        });
    }

    private void openTarget(Menu<?, ?, ?, ?> target) {
        // A null target, such as when there is no previous menu, closes the owner's inventory
        // instead.
        if (target != null) {
            if (this instanceof InventoryMenu && target instanceof FormMenu) {
                // The inventory has to be closed before the form menu can be shown.
                this.closeInventory();
                // The target is shown after a 500 millisecond delay on the owner's entity
                // scheduler.
                UpgradeableSpawnersCore.getScheduler().runTaskAtEntityLater(this.owner.getPlayer(), target::show, null, 500L, TimeUnit.MILLISECONDS);
            } else {
                target.show();
            }
        } else {
            this.owner.getPlayer().getOpenInventory().close();
        }

    }

    public abstract void putEntry(int slot, T entry);

    protected abstract void clearBuild();

    /**
     * Example with steps 3: current starts at the previous menu and the loop moves two more links
     * up, giving the third ancestor. Steps of 1 or less return the previous menu, and a break in
     * the chain yields null.
     */
    private @Nullable Menu<?, ?, ?, ?> findAncestor(int steps) {
        if (this.getPrevious() == null) {
            return null;
        } else if (steps == 1) {
            return this.getPrevious();
        } else {
            Menu<?, ?, ?, ?> current = this.getPrevious();
            int seen = 0;
            while (seen++ < steps - 1 && current != null) {
                current = current.getPrevious();
            }
            return current;
        }
    }
}
