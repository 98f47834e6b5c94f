package me.selsarel.upgradeablespawners.api.framework.events;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An event of this plug-in that events.yml can react to: by its simple class name it finds the branch,
 * whose conditions read the expression variables and whose command groups run for the affected players.
 */
public abstract class PluginEvent extends Event {

    /**
     * Adds the variables that conditions and commands in events.yml can use.
     */
    public abstract void setExpressionVariables(@NotNull ImmutableMap.Builder<String, Object> builder);

    /**
     * Adds the players each command group (by its lower-case name) is run for.
     */
    public abstract void setAffectedPlayers(@NotNull ImmutableMap.Builder<String, Collection<UUID>> builder);

    /**
     * @return the line written to the events log, or null to log nothing
     */
    @Nullable
    public abstract String getLogInfo();
}
