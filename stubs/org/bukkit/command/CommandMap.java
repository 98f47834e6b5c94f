// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.command;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommandMap {

    boolean register(@NotNull String fallbackPrefix, @NotNull Command command);

    boolean dispatch(@NotNull CommandSender sender, @NotNull String commandLine);

    @Nullable
    Command getCommand(@NotNull String name);
}
