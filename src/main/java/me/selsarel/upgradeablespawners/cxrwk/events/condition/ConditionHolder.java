/*
 * Wraps a Condition whose result must be a boolean; check evaluates it and rejects any other
 * result.
 */
package me.selsarel.upgradeablespawners.cxrwk.events.condition;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.events.PluginEvent;
import me.selsarel.upgradeablespawners.cxrwk.events.expression.Condition;

import org.bukkit.entity.Player;

public class ConditionHolder {
    protected final Condition condition;

    public ConditionHolder(Condition condition) {
        this.condition = condition;
    }

    public final boolean check(PluginEvent event, Player player, Map<String, Object> values) {
        Object o = condition.eval(player, values);

        // A null or non-boolean result, such as the number from "level+1", throws with the event's
        // class name so the bad config entry can be found.
        if (!(o instanceof Boolean)) {
            throw new RuntimeException("[Events] Invalid condition for event." +
                    " Must return a boolean (true or false). Please adjust your levels.yml. Event: " +
                    event.getClass().getSimpleName());
        }

        return (boolean) o;
    }
}
