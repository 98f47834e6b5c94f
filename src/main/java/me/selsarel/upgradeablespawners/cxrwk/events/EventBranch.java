/*
 * Holds one configured event. It has a condition checked without a player, an optional cancel
 * condition read by callers, and actions keyed by player group. trigger asks the event which
 * players belong to each group and runs that group's actions on them.
 */
package me.selsarel.upgradeablespawners.cxrwk.events;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.events.PluginEvent;
import me.selsarel.upgradeablespawners.cxrwk.events.condition.ConditionHolder;
import me.selsarel.upgradeablespawners.cxrwk.events.condition.EventAction;
import me.selsarel.upgradeablespawners.cxrwk.events.expression.Condition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventBranch extends ConditionHolder {
    @Nullable
    public final ConditionHolder cancelCondition;
    protected final Map<String, List<EventAction>> groups;

    public EventBranch(Condition eventCondition, @Nullable ConditionHolder cancelCondition,
                       Map<String, List<EventAction>> groups) {
        super(eventCondition);
        this.cancelCondition = cancelCondition;
        this.groups = groups;
    }

    public final void trigger(@NotNull PluginEvent event, Map<String, Object> values) {
        if (check(event, null, values)) {
            ImmutableMap.Builder<String, Collection<UUID>> builder = ImmutableMap.builder();

            // Guava's build() throws if the event adds the same group name twice.
            event.setAffectedPlayers(builder);
            Map<String, Collection<UUID>> affected = builder.build();

            groups.forEach((group, groupActions) -> {
                // Group keys come lower-cased from EventManager, so only group names the event
                // reports in lower case match here.
                Collection<UUID> uuids = affected.get(group);
                if (uuids == null) {
                    return; // Skip
                }

                // Each action gets its own copy of values, so entries it adds, such as this_name,
                // don't reach the next action or group.
                groupActions.forEach(action -> action.execute(event, new HashMap<>(values), uuids));
            });
        }
    }
}
