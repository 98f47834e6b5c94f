package me.selsarel.upgradeablespawners.api.spawner;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.blockwork.Coordinate;
import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerDeleteEvent;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;

import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A placed upgradeable spawner with its owner and trusted players.
 */
public interface Spawner extends RoleHolder {
    @NotNull
    EntityType getEntityType();

    @NotNull
    Level getLevel(@NotNull UpgradeType type);

    @NotNull
    SpawnerStatus getStatus();

    /**
     * @return how many entities the next spawn creates
     */
    int getCurrentAmountToSpawn();

    @NotNull
    Coordinate getCoordinate();

    /**
     * Deletes the spawner.
     *
     * @param player      the player that deletes it, or null
     * @param reason      why it is deleted
     * @param removeBlock whether the block is removed
     * @param dropItem    whether the player gets the spawner item
     * @return false if the deletion was cancelled
     */
    boolean delete(@Nullable SpawnerPlayer player, @NotNull SpawnerDeleteEvent.Reason reason, boolean removeBlock, boolean dropItem);

    CompletableFuture<Void> delete();
}
