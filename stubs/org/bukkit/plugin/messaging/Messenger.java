// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public interface Messenger {

    void registerOutgoingPluginChannel(@NotNull Plugin plugin, @NotNull String channel);

    boolean isOutgoingChannelRegistered(@NotNull Plugin plugin, @NotNull String channel);
}
