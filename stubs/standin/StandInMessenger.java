// Stand-in host (Bukkit server): the plugin messenger, which only keeps the outgoing channels each plug-in registered.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.jetbrains.annotations.NotNull;

public class StandInMessenger implements Messenger {

    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

    @Override
    public synchronized void registerOutgoingPluginChannel(@NotNull Plugin plugin, @NotNull String channel) {
        // Any channel name is kept; Bukkit's messenger throws on malformed channel names.
        outgoing.computeIfAbsent(plugin, key -> new HashSet<>()).add(channel);
    }

    @Override
    public synchronized boolean isOutgoingChannelRegistered(@NotNull Plugin plugin, @NotNull String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }
}
