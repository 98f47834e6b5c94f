/*
 * Abstract paged form that lists spawner positions. It keeps them in a SpawnerPositions holder
 * built from the owner, the manager, an optional world, the spawner map and placeholder tokens.
 * Paging re-filters the holder by world, and the item count and per-slot positions are read from
 * its filtered list. Each slot becomes a "spawner" button: its placeholder values combine handler
 * data with the subclass's display info, and a click resolves the position back to an id for
 * handleSpawner. save calls onChanged only when the handler reports pending changes.
 */
package me.selsarel.upgradeablespawners.menu.spawner3;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.gui.teleport.SpawnerPositions;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SpawnerMenu extends SimpleFormMenu {

    /**
     * Shared by paging, item building, removal and saving, so all of them see the same filtered
     * list and change state.
     */
    private final SpawnerPositions handler;

    public SpawnerMenu(@NotNull String key,
                       AbstractPlayerData owner,
                       AbstractPlayerData manager,
                       @Nullable World world,
                       Map<Integer, ? extends BlockPosition> spawners,
                       String[] placeholders) {
        super(key, owner);

        this.handler = new SpawnerPositions(owner, manager, world, spawners, placeholders);
    }

    @Override
    protected final void onPaged() {
        // Re-filtering on each page change keeps filteredPositions consistent with getItemCount
        // before slots are filled.
        handler.filterByWorld();
    }

    @Override
    protected final int getItemCount() {
        return handler.getCount();
    }

    /**
     * Extra values for a button's placeholders. They are passed to handler.getPlaceholders along
     * with the position.
     */
    @Nullable
    protected abstract String[] getDisplayInfo(BlockPosition position);

    @Override
    public final void save() {
        if (!handler.hasPendingChanges()) {
            return;
        }

        // Reached only when the handler reports pending changes, so subclasses persist nothing on
        // an unchanged menu.
        onChanged();
    }

    /**
     * Removal goes through the handler, the same object that save checks for pending changes.
     */
    protected final void removePosition(int index) {
        handler.removeSpawner(index);
    }

    protected abstract void onChanged();

    /**
     * The returned value becomes the button's click result.
     */
    protected abstract boolean handleSpawner(Integer id, BlockPosition position);

    @Override
    protected final void addItemAt(int slot, int index) {
        // The index refers to the filtered list, not to the keys of the original spawner map.
        BlockPosition position = handler.filteredPositions.get(index);

        SimpleFormView.create(
                this,
                "spawner",
                handler.placeholders,
                () -> {
                    // Fetched when the view asks for the values, not when the slot is added.
                    return handler.getPlaceholders(position, getDisplayInfo(position));
                },
                (response) -> {
                    // The id is resolved at click time. When the position maps to no id, the click
                    // returns false and handleSpawner is not called.
                    Integer id = handler.getSpawnerId(position);

                    if (id != null) {
                        return handleSpawner(id, position);
                    }

                    return false;
                }
        );
    }
}
