/*
 * Shows a list of spawners from the given positions through the SpawnerMenu base it extends. Each
 * entry fills six placeholders with the entity name and five formatted upgrade levels. Picking an
 * entry opens a TeleportForm for that spawner. The change hook and the extra-controls hook are
 * left empty, so the form adds no buttons of its own.
 */
package me.selsarel.upgradeablespawners.form.spawner;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.menu.spawner3.SpawnerMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.spawner.chunk.SpawnerBlock;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.World;
import org.jetbrains.annotations.Nullable;

public class PlayerSpawnersForm extends SpawnerMenu {

    public PlayerSpawnersForm(AbstractPlayerData playerData, AbstractPlayerData parent, @Nullable World world, Map<Integer, ? extends BlockPosition> positions) {
        // The placeholder order here must match the value order returned by getDisplayInfo,
        // because the two arrays are paired by index.
        super("player_spawners", playerData, parent, world, positions, new String[]{"{entity}", "{interval}", "{period}", "{nearby}", "{range}", "{amount}"});
        // Runs as the constructor's last step, so entries are built only after the superclass has
        // received the name, player data, world and positions.
        rebuild();
    }

    @Nullable
    @Override
    protected String[] getDisplayInfo(BlockPosition position) {
        // The cast assumes every position handed to this form is a SpawnerBlock; any other
        // BlockPosition would throw ClassCastException.
        SpawnerBlock spawner = (SpawnerBlock) position;

        // Values are listed as entity, interval, period, nearby, range and amount, one per
        // placeholder in the constructor.
        return new String[]{spawner.getEntityType().getName(), SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.SPAWN_INTERVAL)), SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.PERIOD_AMOUNT)), SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.NEARBY_ENTITIES)), SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.PLAYER_RANGE)), SpawnerItems.formatLevel(owner, spawner.getLevel(UpgradeType.SPAWN_AMOUNT))};
    }

    @Override
    protected void onChanged() {

    }

    @Override
    protected boolean handleSpawner(Integer index, BlockPosition position) {
        // The picked position is cast to SpawnerBlock in the same way as in getDisplayInfo.
        new TeleportForm(owner, (SpawnerBlock) position).show();
        return false;
    }

    @Override
    protected void buildControls() {

    }
}
