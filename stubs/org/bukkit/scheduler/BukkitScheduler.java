// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public interface BukkitScheduler {

    @NotNull
    BukkitTask runTask(@NotNull Plugin plugin, @NotNull Runnable task);

    @NotNull
    BukkitTask runTaskAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task);

    @NotNull
    BukkitTask runTaskLater(@NotNull Plugin plugin, @NotNull Runnable task, long delay);

    @NotNull
    BukkitTask runTaskLaterAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task, long delay);

    @NotNull
    BukkitTask runTaskTimer(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period);

    @NotNull
    BukkitTask runTaskTimerAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period);

    void cancelTask(int taskId);

    void cancelTasks(@NotNull Plugin plugin);
}
