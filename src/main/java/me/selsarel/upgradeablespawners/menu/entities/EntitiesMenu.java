/*
 * Shows a paged menu of the configured mob options for one spawner and lets the owner choose which
 * mob it spawns. The spawner, the option list and the purchased set are held in an
 * EntityMenuState. On each page change the list is re-sorted so that purchased options come first,
 * and getItemCount and addItemAt then draw the entries in that order. A click is handed to
 * EntityMenuState.purchase, and its result either swaps in a temporary failure item or returns the
 * player to the menu that opened this one.
 */
package me.selsarel.upgradeablespawners.menu.entities;

import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.core.menu.item.button.IndexedItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;

public class EntitiesMenu extends InventoryMenu {

    /**
     * Shared by every hook in this class; addItemAt indexes into its entity list, which is sorted
     * in place, so an index always refers to the current sorted order.
     */
    private final EntityMenuState entityState;
    public EntitiesMenu(AbstractPlayerData owner, @NotNull SpawnerImpl spawner) {
        super("entities", owner);
        // Assigned before rebuild() so the overridden hooks that read entityState find it already
        // set.
        entityState = new EntityMenuState(spawner);
        rebuild();
    }

    @Override
    public void save() {

    }

    @Override
    protected void buildControls() {

    }

    @Override
    protected void onPaged() {
        // Re-reads the spawner's purchased mobs and re-sorts, so an option bought since the last
        // page change shows as purchased and moves to the front.
        entityState.sortEntities();
    }

    @Override
    protected int getItemCount() {
        return entityState.entities.size();
    }

    @Override
    protected void addItemAt(int slot, int index) {
        // The index refers to the sorted list, not to the order in the configuration.
        final MobOption option = entityState.entities.get(index);
        // Purchased and unpurchased options use separate templates ("entity_purchased" and
        // "entity"); the placeholder values come from the supplier each time the item is drawn.
        IndexedItem.create(
                this,
                entityState.purchased.contains(option) ? "entity_purchased" : "entity",
                slot,
                option.getItem(),
                new String[]{"{entity}", "{cost}", "{unlocked}"},
                () -> new String[]{option.getName(), EconomySetup.formatValue(option.getCost()), getMessages().getString("w" + (owner.getPlayer().hasPermission(option.getPermission()) ? "yes" : "no"))}, null, null, event -> {
                    // Every handled result returns false; only a result this switch does not cover
                    // reaches the default branch.
                    switch (entityState.purchase(owner, option)) {
                        case FAILURE_PERMISSION: {
                            // The clicked slot is temporarily replaced with a message showing the
                            // permission node that is missing.
                            ReplacingTimedItem.create(
                                    this,
                                    "failure_locked",
                                    event,
                                    new String[]{"{permission}"},
                                    () -> new String[]{option.getPermission()}, null,
                                    null);
                            return false;
                        }

                        case FAILURE_COST: {
                            // The failure item shows the formatted cost of the option the player
                            // could not afford.
                            ReplacingTimedItem.create(
                                    this,
                                    "failure_cost",
                                    event,
                                    new String[]{"{cost}"},
                                    () -> new String[]{EconomySetup.formatValue(option.getCost())}, null,
                                    null);
                            return false;
                        }

                        case SUCCESS: {
                            // On success the player is sent back to the menu they came from,
                            // rather than this one being redrawn.
                            reopenPrevious();
                            return false;
                        }

                        default: {
                            // Any EntityPurchaseResult constant added later without a case here
                            // lands in this branch and throws.
                            throw new UnhandledItemResponseException();
                        }
                    }

                });
    }
}
