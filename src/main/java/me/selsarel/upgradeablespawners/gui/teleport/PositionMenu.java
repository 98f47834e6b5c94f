/*
 * Shows a paged list of stored block positions, optionally limited to one world, and reacts to
 * clicks on them. A SpawnerPositions instance holds the map, the current filtered list and the
 * placeholder tokens. onPaged refilters it, getItemCount and addItemAt read the filtered list, and
 * save reports removals through onChanged. Subclasses supply the teleport cost, the action type,
 * extra placeholder values and the handling of clicks other than a right click.
 */
package me.selsarel.upgradeablespawners.gui.teleport;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.item.button.IndexedItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paged menu listing block positions; a right click teleports to the clicked position.
 */
public abstract class PositionMenu extends InventoryMenu {
    /**
     * Shared state of the menu: removePosition changes the same map that paging and the click
     * lookup both read.
     */
    protected final SpawnerPositions positions;

    public PositionMenu(
            @NotNull String name,
            AbstractPlayerData owner,
            AbstractPlayerData manager,
            @Nullable World world,
            Map<Integer, ? extends BlockPosition> spawners,
            String[] placeholders) {

        super(name, owner, manager);
        this.positions = new SpawnerPositions(owner, manager, world, spawners, placeholders);
    }

    @Override
    protected final void onPaged() {
        // Rebuilds the filtered list from the map, so entries removed since the last paging drop
        // out. getItemCount and addItemAt depend on this having run.
        positions.filterByWorld();
    }

    @Override
    protected int getItemCount() {
        return this.positions.getCount();
    }

    protected abstract double getCost();

    @Nullable
    protected abstract String[] getItemPlaceholders(BlockPosition position);

    protected abstract void onItemClick(Integer id, BlockPosition position, InventoryClickEvent event);

    protected final void removePosition(int id) {
        this.positions.removeSpawner(id);
    }

    protected abstract void onChanged();

    @Override
    public void save() {
        // Subclass persistence runs only when a position was removed and the managing player is
        // offline, as hasPendingChanges decides.
        if (this.positions.hasPendingChanges()) {
            this.onChanged();
        }
    }

    /**
     * The default reports unhandled, so every click other than a right click reaches onItemClick
     * unless a subclass overrides this.
     */
    protected SpawnerPositions.ClickResult getClickResult(Integer id, BlockPosition position, ClickType type) {
        return new SpawnerPositions.ClickResult(false, false);
    }

    protected abstract Enum<?> getActionType();

    @Override
    protected void addItemAt(int slot, int index) {
        // index points into the world-filtered list, not at a map key, which is why the click
        // handler looks the id up again.
        BlockPosition position = this.positions.filteredPositions.get(index);

        IndexedItem.create(
                this,
                "object",
                slot,
                null,
                this.positions.placeholders,
                () -> this.positions.getPlaceholders(position, this.getItemPlaceholders(position)),
                null,
                null,
                (event) -> {
                    // The id is found on each click by scanning the map for an equal position. If
                    // that position was removed meanwhile, no entry matches and the click returns
                    // false.
                    Integer id = null;

                    for (java.util.Map.Entry<Integer, ? extends BlockPosition> entry : this.positions.spawners.entrySet()) {
                        if (entry.getValue().equals(position)) {
                            id = entry.getKey();
                            break;
                        }
                    }

                    if (id == null) {
                        return false;
                    } else {
                        // A right click always means teleport and skips both getClickResult and
                        // onItemClick.
                        if (event.getClick() == ClickType.RIGHT) {
                            switch (SpawnerPositions.teleport(this.getActionType(), this.owner, position, this.getCost())) {
                                case FAILURE_PERMISSION:
                                    // On failure the slot is replaced by a timed message item that
                                    // names the required permission, built from the core's prefix
                                    // plus ".teleport".
                                    ReplacingTimedItem.create(
                                            this,
                                            "failure_permission",
                                            slot,
                                            new String[]{"{permission}"},
                                            () -> new String[]{UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".teleport"},
                                            null,
                                            null);
                                    break;
                                case FAILURE_COST:
                                    // The cost is shown as String.valueOf of getCost, so a cost of
                                    // 25 appears as "25.0".
                                    ReplacingTimedItem.create(
                                            this,
                                            "failure_cost",
                                            slot,
                                            new String[]{"{cost}"},
                                            () -> new String[]{String.valueOf(this.getCost())},
                                            null,
                                            null
                                    );
                                    break;
                                case SUCCESS:
                                    this.closeInventory();
                                    break;
                                default:
                                    throw new UnhandledItemResponseException();
                            }
                        } else {
                            SpawnerPositions.ClickResult result = this.getClickResult(id, position, event.getClick());

                            // A handled result ends the click with the subclass's own return
                            // value. Otherwise onItemClick runs and the handler returns false.
                            if (result.handled) {
                                return result.result;
                            }

                            this.onItemClick(id, position, event);
                        }

                        return false;
                    }
                }
        );
    }
}
