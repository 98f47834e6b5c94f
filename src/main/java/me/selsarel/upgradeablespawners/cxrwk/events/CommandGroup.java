/*
 * Runs a list of commands once for each affected player who passes this group's condition. For
 * every UUID, execute adds the player's name and UUID to the values map and checks the condition
 * against the online player, which is null when the player is offline. It then turns every map
 * entry into a "{key}" and text pair. The pairs are scheduled on the player's entity when the
 * player is online, or as a plain task otherwise, and runCommands hands them to each command in
 * list order.
 */
package me.selsarel.upgradeablespawners.cxrwk.events;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.events.PluginEvent;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.NamedCondition;
import me.selsarel.upgradeablespawners.cxrwk.events.condition.ConditionHolder;
import me.selsarel.upgradeablespawners.cxrwk.events.condition.EventAction;
import me.selsarel.upgradeablespawners.cxrwk.events.expression.Condition;
import me.selsarel.upgradeablespawners.tasks.PlayerDataCache;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandGroup extends ConditionHolder implements EventAction {
    protected final List<NamedCondition> commands;

    public CommandGroup(Condition condition, List<NamedCondition> commands) {
        super(condition);
        this.commands = commands;
    }

    @Override
    public void execute(@NotNull PluginEvent event, Map<String, Object> values,
                        Collection<UUID> affectedPlayers) {

        PlayerDataCache dataCache = UpgradeableSpawnersCore.getInstance().getDataStore();

        for (UUID uuid : affectedPlayers) {
            // The same map is reused for every UUID, so these two entries are overwritten on each
            // pass. Any task already queued is unaffected, because its arrays are built below
            // before it is scheduled.
            values.put("this_name", dataCache.getPlayerName(uuid));
            values.put("this_uuid", uuid);

            Player player = Bukkit.getPlayer(uuid);
            if (!check(event, player, values)) {
                continue;
            }

            // Both arrays are read from the same map with no change in between, so index i of each
            // belongs to the same entry; for example, "{this_uuid}" pairs with that UUID's text.
            String[] replaceKeys = values.keySet().stream()
                    .map(k -> "{" + k + "}")
                    .toArray(String[]::new);

            String[] replaceValues = values.values().stream()
                    .map(Object::toString)
                    .toArray(String[]::new);

            if (player != null) {
                UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(player, () -> {
                    runCommands(player, replaceKeys, replaceValues);
                }, null);
            } else {
                UpgradeableSpawnersCore.getScheduler().runTask(() -> runCommands(null, replaceKeys, replaceValues));
            }
        }
    }

    private void runCommands(@Nullable Player player, String[] replaceKeys, String[] replaceValues) {
        for (NamedCondition command : commands) {
            command.test(player, replaceKeys, replaceValues);
        }
    }
}
