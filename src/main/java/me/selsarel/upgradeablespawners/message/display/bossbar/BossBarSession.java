/*
 * Ties a BossBarManager to the repeating task that drives it and to a running flag that the task
 * checks on each tick.
 */
package me.selsarel.upgradeablespawners.message.display.bossbar;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.boss.BarColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class BossBarSession {
    public final BossBarManager manager;
    public Task updateTask;
    /**
     * Cleared by setProgress, which makes the countdown in BossBarMessage skip its work, so the
     * caller controls progress from then on.
     */
    protected boolean running = true;

    public BossBarSession(Collection<Player> players, Predicate<AbstractPlayerData> predicate) {
        manager = BossBarManager.create(players, predicate);
    }

    public void stop() {
        manager.clear();

        // updateTask stays null until the delayed start has run.
        if (updateTask != null) {
            updateTask.cancel();
        }
    }

    public void setProgress(double progress) {
        running = false;
        manager.setProgress(progress);
    }

    public void updateTitle(String[] placeholders, Function<Player, String[]> function, @Nullable BarColor color) {
        manager.updateTitle(placeholders, function, color);
    }
}
