/*
 * Block position of a spawner in a world that also carries its level for each upgrade type and its
 * mob option. ChunkData uses it as the key for its spawners. A level lookup falls back to the
 * configured level 1 when a type has no entry.
 */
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
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;

public class SpawnerBlock extends BlockPosition implements Coordinate {

    /**
     * Stored exactly as passed, and getLevelMap exposes this same map.
     */
    private final Map<UpgradeType, Level> levels;
    public MobOption mobOption;

    public SpawnerBlock(World world, int x, int y, int z, Map<UpgradeType, Level> levels, MobOption mobOption) {
        super(world, x, y, z);
        this.levels = levels;
        this.mobOption = mobOption;
    }

    public SpawnerBlock(Location location, Map<UpgradeType, Level> levels, MobOption mobOption) {
        // Takes the block coordinates from the location, so fractional positions round down to the
        // containing block.
        super(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());

        this.mobOption = mobOption;
        this.levels = levels;
    }

    public MobOption getMobOption() {
        return mobOption;
    }

    public EntityType getEntityType() {
        return mobOption.getEntityType();
    }

    public void setMobOption(MobOption mobOption) {
        this.mobOption = mobOption;
    }

    @NotNull
    public Level getLevel(UpgradeType type) {
        // A missing entry is not written back, so each later lookup goes to the configuration
        // again.
        Level level = this.levels.get(type);
        // fall back to the configured first level of this upgrade type
        return level != null ? level : UpgradeableSpawners.getInstance().getConfiguration().getLevel(type, 1);
    }

    public Map<UpgradeType, Level> getLevelMap() {
        return levels;
    }
}
