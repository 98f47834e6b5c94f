// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public interface BossBar {

    @NotNull
    String getTitle();

    void setTitle(@NotNull String title);

    @NotNull
    BarColor getColor();

    void setColor(@NotNull BarColor color);

    void setProgress(double progress);

    double getProgress();

    void addPlayer(@NotNull Player player);

    void removePlayer(@NotNull Player player);

    void removeAll();

    @NotNull
    List<Player> getPlayers();

    void setVisible(boolean visible);

    boolean isVisible();
}
