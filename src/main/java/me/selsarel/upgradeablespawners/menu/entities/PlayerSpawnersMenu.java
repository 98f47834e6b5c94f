/*
 * Lists a player's spawners from a map of positions, handing PositionMenu a template name, the
 * teleport cost and a set of placeholder names. getItemPlaceholders fills those placeholders for
 * each position, in the same order as the names. A click looks the spawner up again in the
 * database by world and coordinates, then opens its management menu or shows a failure item when
 * the spawner cannot be reached.
 */
package me.selsarel.upgradeablespawners.menu.entities;

import java.util.Map;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawnerType;
import me.selsarel.upgradeablespawners.spawner.chunk.SpawnerBlock;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.gui.teleport.PositionMenu;
import me.selsarel.upgradeablespawners.listeners.SpawnerBlockListener;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.World;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.Nullable;

public class PlayerSpawnersMenu extends PositionMenu {

    public PlayerSpawnersMenu(
            AbstractPlayerData owner,
            AbstractPlayerData manager,
            @Nullable World world,
            Map<Integer, ? extends BlockPosition> positions) {
        super(
                "player_spawners",
                owner,
                manager,
                world,
                positions,
                new String[]{"{entity}", "{interval}", "{period}", "{nearby}", "{range}", "{amount}", "{cost}"});

        rebuild();
    }

    @Override
    public void save() {

    }

    @Override
    protected Enum<?> getActionType() {
        return PlayerSpawnerType.SPAWNER;
    }

    @Override
    protected double getCost() {
        // Read from the configuration on every call, so a reloaded value takes effect without
        // reopening the menu.
        return UpgradeableSpawners.getInstance().getConfiguration().getDouble("spawner.teleportation.cost");
    }

    @Override
    protected String[] getItemPlaceholders(BlockPosition position) {
        // Every position in the map is expected to be a SpawnerBlock; any other implementation
        // makes this cast throw ClassCastException.
        SpawnerBlock spawner = (SpawnerBlock) position;

        // The five level values are each formatted for the owner, and the cost comes from getCost,
        // so it follows the configured teleport price.
        return new String[]{spawner.getMobOption().getName(),
                SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.SPAWN_INTERVAL)),
                SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.PERIOD_AMOUNT)),
                SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.NEARBY_ENTITIES)),
                SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.PLAYER_RANGE)),
                SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.SPAWN_AMOUNT)),
                EconomySetup.formatValue(getCost())};
    }

    @Override
    protected void onItemClick(Integer index, BlockPosition position, InventoryClickEvent event) {
        // The position object is not used directly; a fresh database lookup by world UID and block
        // coordinates means a spawner that has since been removed comes back as null.
        SpawnerImpl spawner = UpgradeableSpawners.getInstance()
                .getDatabase()
                .getSpawner(position.getWorld().getUID(), position.getX(), position.getY(), position.getZ());

        // A missing record, a spawner that no longer exists and a spawner whose chunk is unloaded
        // all show the same "failure_unloaded" item.
        if (spawner == null || !spawner.exists() || !spawner.getLocation().isChunkLoaded()) {
            ReplacingTimedItem.create(this, "failure_unloaded", event);
            return;
        }

        // The management menu is opened for the owner, not for the manager passed to the
        // constructor.
        SpawnerBlockListener.openManageMenu(owner, spawner);
    }

    @Override
    protected void onChanged() {

    }

    @Override
    protected void buildControls() {

    }
}
