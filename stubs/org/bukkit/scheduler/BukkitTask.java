// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public interface BukkitTask {

    @NotNull
    Plugin getOwner();

    boolean isSync();

    boolean isCancelled();

    void cancel();
}
