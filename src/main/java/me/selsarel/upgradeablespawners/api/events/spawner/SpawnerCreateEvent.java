/*
 * Cancellable spawner event that holds the spawner and a possibly null owner player.
 */
package me.selsarel.upgradeablespawners.api.events.spawner;

import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.api.spawner.Spawner;

import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpawnerCreateEvent extends SpawnerEventCancellable {

    /**
     * One list is shared by every instance, because Bukkit looks up the static getHandlerList as
     * well as calling getHandlers.
     */
    public static HandlerList handlerList = new HandlerList();

    public SpawnerCreateEvent(@Nullable SpawnerPlayer owner, @NotNull Spawner spawner) {
        // The parent takes the spawner first and the owner second, the reverse of this
        // constructor's order.
        super(spawner, owner);
    }


    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}
