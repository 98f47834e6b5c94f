package me.selsarel.upgradeablespawners.spawner.chunk;

import java.util.Map;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.blockwork.Coordinate;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.config.MobOption;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public class SpawnerBlock extends BlockPosition implements Coordinate {

    private final Map<UpgradeType, Level> levels;
    public MobOption spawnerManager;

    public SpawnerBlock(World world, int x, int y, int z, Map<UpgradeType, Level> levels, MobOption spawnerManager) {
        super(world, x, y, z);
        this.levels = levels;
        this.spawnerManager = spawnerManager;
    }

    public SpawnerBlock(Location location, Map<UpgradeType, Level> levels, MobOption spawnerManager) {
        super(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());

        this.spawnerManager = spawnerManager;
        this.levels = levels;
    }

    public MobOption getSpawnerManager() {
        return spawnerManager;
    }

    public void setSpawnerManager(MobOption spawnerManager) {
        this.spawnerManager = spawnerManager;
    }

    @NotNull
    public Level getLevel(UpgradeType type) {
        Level level = this.levels.get(type);
        // fall back to the configured first level of this upgrade type
        return level != null ? level : UpgradeableSpawners.getInstance().getConfiguration().getLevel(type, 1);
    }

    public Map<UpgradeType, Level> getLevels() {
        return levels;
    }
}
