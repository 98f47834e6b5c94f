/*
 * Builds a form for one spawner with two buttons. "teleport" moves the player to the spawner for a
 * configured price. "open" looks up the stored world spawner at the same coordinates and opens its
 * main menu, but only when that spawner exists and its chunk is loaded. The title and the failure
 * forms take their text from the settings of this form and fill in placeholders.
 */
package me.selsarel.upgradeablespawners.form.spawner;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.exceptions.menu.UnhandledItemResponseException;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.menu.spawner.form.ClickResponseForm;
import me.selsarel.upgradeablespawners.gui.teleport.SpawnerPositions;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.spawner.chunk.SpawnerBlock;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawnerType;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.menu.main.MainMenu;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class TeleportForm extends SimpleFormMenu {

    /**
     * The spawner the form acts on, used for the title, the teleport target and the coordinate
     * lookup.
     */
    private final SpawnerBlock spawner;

    public TeleportForm(@NotNull AbstractPlayerData playerData, SpawnerBlock spawner) {
        super("player_spawners_spawner", playerData);

        this.spawner = spawner;

        rebuild();
    }

    @NotNull
    @Override
    public String getTitle() {
        // Each placeholder is replaced by its paired value; for example, a spawner at x 10, y 64,
        // z -5 puts "10", "64" and "-5" in place of {x}, {y} and {z}.
        return StringUtils.replaceEach(settings.label, new String[]{"{entity}", "{world}", "{x}", "{y}", "{z}"}, new String[]{this.spawner.getEntityType().getName(), this.spawner.world.getName(), String.valueOf(this.spawner.getX()), String.valueOf(this.spawner.getY()), String.valueOf(this.spawner.getZ())});
    }

    private static double getTeleportCost() {
        // The cost is read from the configuration on every call, so the label and the charge both
        // use the value current at that moment.
        return UpgradeableSpawners.getInstance().getConfiguration().getDouble("spawner.teleportation.cost");
    }

    @Override
    protected void buildControls() {
        // The {cost} label is produced by a supplier, so it shows the cost at the time the label
        // is rendered.
        SimpleFormView.create(this, "teleport", new String[]{"{cost}"}, () -> new String[]{EconomySetup.formatValue(getTeleportCost())}, response -> {
            // The teleport call receives the cost read again at click time, so the charge can
            // differ from the label if the configuration changed in between.
            SpawnerPositions.TeleportResult result = SpawnerPositions.teleport(PlayerSpawnerType.SPAWNER, owner, spawner, getTeleportCost());

            switch (result) {
                case SUCCESS:
                    closeInventory();
                    break;

                // Both failure kinds open a response form keyed by the result name, with the
                // current cost filled into {cost}.
                case FAILURE_PERMISSION:
                case FAILURE_COST:
                    new ClickResponseForm(owner, settings.key, result.toString(), new String[]{"{cost}"}, () -> new String[]{EconomySetup.formatValue(getTeleportCost())}, result.toString()).show();
                    break;

                default:
                    // Any other result is treated as a programming error and throws.
                    throw new UnhandledItemResponseException();
            }

            return false;
        });

        SimpleFormView.create(this, "open", null, null, response -> {
            // look up the spawner stored at the position of this player spawner
            SpawnerImpl worldSpawner = UpgradeableSpawners.getInstance().getDatabase().getSpawner(spawner.getWorld().getUID(), spawner.getX(), spawner.getY(), spawner.getZ());

            // The null check comes first so that exists() and getChunk() are never called on a
            // missing spawner.
            if (worldSpawner != null && worldSpawner.exists() && worldSpawner.getChunk().isChunkLoaded()) {
                new MainMenu(owner, worldSpawner).show();
            } else {
                // A single "failure_unloaded" response covers all three cases: no stored spawner,
                // a spawner that no longer exists, or an unloaded chunk.
                new ClickResponseForm(owner, settings.key, "failure_unloaded", null, null, null).show();
            }

            return false;
        });
    }
}
