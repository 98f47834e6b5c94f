/*
 * Builds the main menu for one spawner: one upgrade button per UpgradeType, a butcher toggle, a
 * button that opens the mob selection menu, a status button that can toggle manual pause, and the
 * shared items from SpawnerMenuItems. Upgrade clicks go through SpawnerMenuState.tryUpgrade, which
 * marks the state as changed. save() then hands off to saveChanges, which persists the spawner
 * only if something changed. Butcher and pause clicks act on the spawner straight away and reload
 * the menu.
 */
package me.selsarel.upgradeablespawners.menu.spawner;

import java.util.Objects;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerFlag;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.core.menu.common.SpawnerMenuItems;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.menu.entities.EntitiesMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

public class SpawnerMenu extends InventoryMenu {

    /**
     * Holds the spawner and the changed flag that decides whether save() writes anything.
     */
    private final SpawnerMenuState state;

    public SpawnerMenu(AbstractPlayerData viewer, SpawnerImpl spawner) {
        super("main", viewer, viewer);
        state = new SpawnerMenuState(spawner);
        UpgradeableSpawnersCore.debug("Opening menu for spawner: " + spawner.toString());
        rebuild();
    }

    @Override
    public void save() {
        state.saveChanges();
    }

    private void addButcherItem() {
        // When butcher mode is both on and forced, a static item with no click handler is shown,
        // so the player cannot switch it off here.
        if (state.spawner.isButcherMode() && state.spawner.isButcherForced()) {
            SimpleItem.create(this, "butcher_forced_entity");
            return;
        }

        // The "{status}" value is the "enabled" or "disabled" message, looked up each time the
        // item is drawn.
        SimpleItem.create(this, "butcher", null, new String[]{"{status}"}, () -> new String[]{getMessages().getString(state.spawner.isButcherMode() ? "enabled" : "disabled")}, null, null, event -> {
            // The status is captured before the flag is toggled, so the disable branch can check
            // the paused state the spawner had before this click.
            SpawnerStatus status = state.spawner.getStatus();
            // The return value is used as the butcher flag's new state.
            boolean enabled = state.spawner.toggleFlag(SpawnerFlag.BUTCHER);

            if (enabled) {
                // Enabling re-evaluates the status unless butcher is forced, and the menu is
                // loaded again only when the evaluation returns a status.
                if (!state.spawner.isButcherForced()) {
                    SpawnerStatus spawnerStatus = state.spawner.setStatusAfterEvaluation(false, false);
                    if (spawnerStatus != null) {
                        load();
                    }
                }
            } else {
                // When disabling, the status is re-evaluated only if the spawner was paused
                // because the butcher hopper was missing.
                if (status == SpawnerStatus.PAUSED_BUTCHER_HOPPER_MISSING) {
                    SpawnerStatus spawnerStatus = state.spawner.setStatusAfterEvaluation(false, false);
                    if (spawnerStatus != null) {
                        load();
                    }
                }

            }

            return true;
        });
    }

    @Override
    protected void buildControls() {
        // One upgrade button is added for each UpgradeType constant, in declaration order.
        for (UpgradeType type : UpgradeType.values()) {
            addUpgradeItem(type);
        }

        // butcher
        addButcherItem();

        // entity type
        SimpleItem.create(this, "entity-type", state.spawner.getPositionData().mobOption.getItem(), new String[]{"{type}"}, () -> new String[]{state.spawner.getPositionData().mobOption.getName()}, null, null, event -> {
            // Opens the mob selection menu for the same owner and spawner.
            new EntitiesMenu(owner, state.spawner).openAsync();
            return false;
        });

        // Read once while the controls are built, so the item key is "status_" plus this status,
        // for example "status_RUNNING".
        SpawnerStatus status = state.spawner.getStatus();
        // status
        SimpleItem.create(
                this,
                "status_" + status.toString(),
                null,
                SpawnerItems.getPlaceholders(),
                () -> SpawnerItems.getSpawnerPlaceholders(state.spawner, owner),
                null,
                null, status != SpawnerStatus.RUNNING && status != SpawnerStatus.PAUSED_MANUALLY ? null : event -> {
                    // pauseSpawner checks the status again, because it may have changed between
                    // building the menu and the click.
                    switch (pauseSpawner(state.spawner, owner)) {
                        case NO_ACCESS: {
                            ReplacingTimedItem.create(
                                    this,
                                    "failure_access",
                                    event);
                            return false;
                        }

                        case ALREADY_PAUSED: {
                            return false;
                        }

                        case SUCCESS: {
                            // Reloads so the status item is rebuilt under the key for the new
                            // status.
                            reload();
                            return false;
                        }

                        default: {
                            throw new UnhandledItemResponseException();
                        }
                    }
                });

        SpawnerMenuItems.addItems(this, state.spawner);
    }

    public enum PauseResult {
        NO_ACCESS,
        ALREADY_PAUSED,
        SUCCESS
    }

    /**
     * Static so that it can be used without a menu instance. Access is checked first, then status,
     * and toggleManualPause is called for both RUNNING and PAUSED_MANUALLY.
     */
    public static PauseResult pauseSpawner(SpawnerImpl spawner, AbstractPlayerData owner) {
        if (!spawner.checkManagementSetting(owner.getPlayer(), ManagementFlag.EDIT, false)) {
            return PauseResult.NO_ACCESS;
        }

        SpawnerStatus status = spawner.getStatus();
        if (status != SpawnerStatus.RUNNING && status != SpawnerStatus.PAUSED_MANUALLY) {
            return PauseResult.ALREADY_PAUSED;
        }

        spawner.toggleManualPause();
        return PauseResult.SUCCESS;
    }

    private void addUpgradeItem(final UpgradeType type) {
        // If building an upgrade item throws, the error is logged and only that item is skipped;
        // the rest of buildControls still runs.
        try {
            SimpleItem.create(
                    this,
                    "upgrade_" + type.toString(),
                    null,
                    SpawnerItems.getUpgradePlaceholders(),
                    () -> SpawnerItems.getUpgradeValues(owner, type, state.spawner, getMessages()),
                    null,
                    null, event -> {
                        // IGNORE and SUCCESS return at once; each failure case shows a temporary
                        // item and then breaks to the final return false.
                        switch (state.tryUpgrade(owner, type)) {
                            case IGNORE: {
                                return false;
                            }

                            case SUCCESS: {
                                return true;
                            }

                            case FAILURE_PERMISSION: {
                                ReplacingTimedItem.create(
                                        this,
                                        "failure_perm",
                                        event,
                                        new String[]{"{permission}"},
                                        () -> new String[]{"uspawners.upgrade"}, null,
                                        null);
                                break;
                            }

                            case FAILURE_COST: {
                                ReplacingTimedItem.create(
                                        this,
                                        "failure_cost",
                                        event,
                                        new String[]{"{cost}"},
                                        () -> new String[]{EconomySetup.formatValue(Objects.requireNonNull(UpgradeableSpawners.getInstance().getConfiguration().getLevel(type, state.spawner.getLevel(type).getIndex() + 1), "Expected level").getCost())}, null,
                                        null);
                                break;
                            }

                            case FAILURE_MAX: {
                                ReplacingTimedItem.create(
                                        this,
                                        "failure_max",
                                        event,
                                        new String[]{"{current}"},
                                        () -> new String[]{SpawnerItems.formatLevel(owner, state.spawner.getLevel(type))}, null,
                                        null);
                                break;
                            }

                            default: {
                                throw new UnhandledItemResponseException();
                            }
                        }

                        return false;
                    });
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to set upgrade item", e);
        }
    }

}
