/*
 * One runnable step of an event branch, applied to the values map and to the UUIDs of one player
 * group.
 */
package me.selsarel.upgradeablespawners.cxrwk.events.condition;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.events.PluginEvent;

import org.jetbrains.annotations.NotNull;

public interface EventAction {
    void execute(@NotNull PluginEvent event, Map<String, Object> values, Collection<UUID> playerUUIDs);
}
