// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Player;
import org.bukkit.permissions.ServerOperator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OfflinePlayer extends ServerOperator, AnimalTamer {

    boolean isOnline();

    @Nullable
    @Override
    String getName();

    @NotNull
    @Override
    UUID getUniqueId();

    @Nullable
    Player getPlayer();

    long getFirstPlayed();

    long getLastPlayed();

    boolean hasPlayedBefore();

    default long getLastSeen() {
        return getLastPlayed();
    }

    int getStatistic(@NotNull Statistic statistic);
}
