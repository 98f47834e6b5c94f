/*
 * Carries a spawner deletion through the shared cancellable spawner event and adds why it happens.
 * The reason goes on top of the parent's data: it becomes the "reason" expression variable after
 * the parent's variables, and it is appended to the parent's log line. Handlers are kept in one
 * static list, which both the static getHandlerList and getHandlers return, as Bukkit's event
 * system expects of each event class.
 */
package me.selsarel.upgradeablespawners.api.events.spawner;

import com.google.common.collect.ImmutableMap;

import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.api.spawner.Spawner;

import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Called before a spawner is deleted; cancelling it keeps the spawner.
 */
public class SpawnerDeleteEvent extends SpawnerEventCancellable {

    public static HandlerList handlerList = new HandlerList();

    @NotNull
    private final Reason reason;

    public SpawnerDeleteEvent(@NotNull Spawner spawner, @Nullable SpawnerPlayer player, @NotNull Reason reason) {
        super(spawner, player);
        this.reason = reason;
    }

    @NotNull
    public Reason getReason() {
        return reason;
    }

    @Override
    public void setExpressionVariables(@NotNull ImmutableMap.Builder<String, Object> builder) {
        // The parent puts no "reason" key, so this key can't clash with it; ImmutableMap.Builder
        // rejects duplicate keys when built.
        super.setExpressionVariables(builder);
        // The value is the constant name, e.g. "PLAYER" or "BLOCK_NOT_EXIST".
        builder.put("reason", reason.toString());
    }

    @Nullable
    @Override
    public String getLogInfo() {
        // For example, "...: player=none owner=... entity=ZOMBIE at 10, 64, -3
        // reason=BLOCK_NOT_EXIST".
        return super.getLogInfo() + " reason=" + reason;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public enum Reason {
        /**
         * A player broke the spawner.
         */
        PLAYER,
        /**
         * The spawner block is gone.
         */
        BLOCK_NOT_EXIST
    }
}
