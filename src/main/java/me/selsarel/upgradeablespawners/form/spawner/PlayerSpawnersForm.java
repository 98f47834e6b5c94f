package me.selsarel.upgradeablespawners.form.spawner;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.menu.spawner3.SpawnerMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.database.spawner.player.PlayerSpawner;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.World;
import org.jetbrains.annotations.Nullable;

public class PlayerSpawnersForm extends SpawnerMenu {

    public PlayerSpawnersForm(AbstractPlayerData playerData, AbstractPlayerData parent, @Nullable World world, Map<Integer, ? extends BlockPosition> positions) {
        super("player_spawners", playerData, parent, world, positions, new String[]{"{entity}", "{interval}", "{period}", "{nearby}", "{range}", "{amount}"});
        initialize();
    }

    @Nullable
    @Override
    protected String[] getDisplayInfo(BlockPosition position) {
        PlayerSpawner spawner = (PlayerSpawner) position;

        return new String[]{spawner.getEntityType().getName(), SpawnerItems.formatLevel(player, spawner.getLevel(UpgradeType.SPAWN_INTERVAL)), SpawnerItems.formatLevel(player, spawner.getLevel(UpgradeType.PERIOD_AMOUNT)), SpawnerItems.formatLevel(player, spawner.getLevel(UpgradeType.NEARBY_ENTITIES)), SpawnerItems.formatLevel(player, spawner.getLevel(UpgradeType.PLAYER_RANGE)), SpawnerItems.formatLevel(player, spawner.getLevel(UpgradeType.SPAWN_AMOUNT))};
    }

    @Override
    protected void onSelected() {

    }

    @Override
    protected boolean handleSpawner(Integer index, BlockPosition position) {
        new TeleportForm(player, (PlayerSpawner) position).show();
        return false;
    }

    @Override
    protected void populate() {

    }
}
