/*
 * Shows a message as a timed boss bar that drains to empty and then goes away. Sending to players
 * builds a BossBarSession, whose manager looks the message up in each receiver's language and
 * shows it. After a short delay a repeating task lowers the progress once a second until it
 * reaches zero and then stops the session. Receivers that are not players get the text in chat
 * instead.
 */
package me.selsarel.upgradeablespawners.message.display.bossbar;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.locale.Environment;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BossBarMessage extends MessageProvider {
    /**
     * Seconds the bar takes to drain from full to empty.
     */
    private final int duration;
    final String text;
    final BarColor color;
    final BarStyle style;
    /**
     * Passed to BossBarManager.show as the message key, so it must be the key under which this
     * message is found in each viewer's language.
     */
    private final String idPrefix;

    public BossBarMessage(String idPrefix, boolean hasPlaceholders, String text, BarColor color, BarStyle style, int duration) {
        super(hasPlaceholders);
        this.duration = duration;
        this.idPrefix = idPrefix;
        this.color = color;
        this.style = style;
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public MessageLanguage.DisplayType getDisplayType() {
        return MessageLanguage.DisplayType.BOSSBAR;
    }

    @Override
    public boolean contains(String part) {
        return text.contains(part);
    }

    @Override
    public String formatMessage(@NotNull Environment environment, @Nullable String[] placeholders, @Nullable String[] replacements) {
        return StringUtils.replaceEach(text, placeholders, replacements);
    }

    @Override
    public Object sendMessage(CommandSender receiver, String[] placeholders, String[] replacements) {
        if (!(receiver instanceof Player)) {
            if (isAvailable()) {
                receiver.sendMessage(getMinecraftMessage(placeholders, replacements));
            }
            return null;
        } else {
            return sendPlayerMessage((Player) receiver, placeholders, replacements);
        }
    }

    @Override
    public Object sendDisplay(Player player, String[] placeholders, String[] replacements, int fadeIn, int stay, int fadeOut) {
        return sendPlayerMessage(player, placeholders, replacements);
    }

    @Override
    public Object sendPlayerMessage(Player receiver, String[] placeholders, String[] replacements) {
        // Every receiver gets the same replacements; the function form is needed because the
        // manager asks for them per player.
        return createSession(Collections.singleton(receiver), placeholders, player -> replacements);
    }

    @Override
    public Object sendMessageToAll(Collection<? extends CommandSender> players, @Nullable String[] placeholders, @Nullable String[] replacements) {
        if (!isAvailable()) {
            return null;
        }

        // Only Player receivers are kept; if none remain, nothing is shown and null is returned.
        Collection<Player> p = players.stream().filter(player -> player instanceof Player).map(player -> (Player) player).collect(Collectors.toList());

        if (p.isEmpty()) {
            return null;
        } else {
            return createSession(p, placeholders, player -> replacements);
        }
    }

    @Override
    public boolean isAvailable() {
        return text.length() != 0;
    }

    @NotNull
    private BossBarSession createSession(Collection<Player> players, String[] placeholders, Function<Player, String[]> replacements) {
        if (players.isEmpty()) {
            throw new IllegalStateException("players is empty");
        }

        // close old bossbar
        @Nullable BossBar bossBar = Bukkit.getBossBar(new NamespacedKey(UpgradeableSpawnersCore.getInstance().getPlugin2(), "msg_" + idPrefix + "_" + players.iterator().next().getUniqueId().toString()));

        if (bossBar != null) {
            bossBar.removeAll();
        }

        BossBarSession session = new BossBarSession(players, data -> true);
        session.manager.show(idPrefix, placeholders, replacements, color);

        // The countdown starts 50 ms later and resets progress to full; if setProgress was called
        // on the session meanwhile, running is false and no countdown starts.
        UpgradeableSpawnersCore.getScheduler().runTaskLater(() -> {
            if (!session.running) {
                return;
            }

            session.manager.setProgress(1.0);
            session.updateTask = UpgradeableSpawnersCore.getScheduler().runTaskTimerAsynchronously(() -> {
                if (!session.running) {
                    return;
                }

                // Each tick removes 1/duration, held at zero: duration 5 removes 0.2 a second, so
                // the bar empties after about five seconds, while duration 0 gives an infinite
                // step and empties it on the first tick.
                session.manager.setProgress(Math.max(0.0, session.manager.getProgress() - (1.0 / duration)));

                if (session.manager.getProgress() <= 0.0) {
                    // Reaching zero clears the bars and cancels this repeating task.
                    session.stop();
                }
            }, 1L, 1L, TimeUnit.SECONDS);
        }, 50L, TimeUnit.MILLISECONDS);

        return session;
    }
}
