/*
 * Shows one message as boss bars to a set of viewers, with one bar per message language so each
 * viewer reads it in their own language. show looks the message up in each viewer's language,
 * builds that language's bar on first need and adds the viewer to it; a language with no boss bar
 * form gets its own form sent to the viewer directly. Visibility, progress and colour are kept on
 * the manager and pushed to every bar it holds. clear removes and unregisters all bars.
 */
package me.selsarel.upgradeablespawners.message.display.bossbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BossBarManager {
    private final Collection<Player> viewers;
    private final Predicate<AbstractPlayerData> filter;
    private final @NotNull Map<MessageLanguage, ViewerBar> bars = new HashMap<>();
    /**
     * Message key last given to show; it starts null, so the first show always builds bars.
     */
    private @Nullable String currentMessage;
    private boolean visible = true;
    private final String idPrefix;

    /**
     * Pairs a registered boss bar with the message it shows, so updateTitle can render that
     * message's text again.
     */
    public static class ViewerBar {
        public final BossBar bossBar;
        public final NamespacedKey key;
        private final BossBarMessage message;

        public ViewerBar(String idPrefix, MessageLanguage language, BossBarMessage message, double progress) {
            this.message = message;
            // The key joins the manager prefix and the language name, so prefix "abc" and language
            // "en" give "abc_en" and a manager has one key per language.
            this.key = new NamespacedKey(UpgradeableSpawnersCore.getInstance().getPlugin2(), idPrefix + "_" + language.getName());

            // close old bossbar
            @Nullable final BossBar oldBossBar = Bukkit.getBossBar(key);

            // Any bar still registered under the same key has all its players removed before the
            // new one is created.
            if (oldBossBar != null) {
                oldBossBar.removeAll();
            }

            bossBar = Bukkit.createBossBar(key, "", message.color, message.style);
            bossBar.setProgress(progress);
        }
    }

    private BossBarManager(String idPrefix, Collection<Player> viewers, Predicate<AbstractPlayerData> filter) {
        this.viewers = new ArrayList<>(viewers);
        this.idPrefix = idPrefix;
        this.filter = filter;
    }

    public static BossBarManager create(Collection<Player> viewers, Predicate<AbstractPlayerData> filter) {
        return new BossBarManager(UUID.randomUUID().toString(), viewers, filter);
    }

    public static BossBarManager createForPlayer(String suffix, Player player) {
        return new BossBarManager(player.getUniqueId().toString() + "_" + suffix, Collections.singleton(player), data -> true);
    }

    public static BossBarManager createWithFilter(String idPrefix, Predicate<AbstractPlayerData> filter) {
        return new BossBarManager(idPrefix, new ArrayList<>(), filter);
    }

    public Collection<ViewerBar> getBars() {
        return bars.values();
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;
        getBars().forEach(bar -> bar.bossBar.setVisible(visible));
    }

    private ViewerBar getBar(MessageLanguage messageLanguage) {
        return bars.get(messageLanguage);
    }

    public boolean addViewer(@NotNull AbstractPlayerData player) {
        Objects.requireNonNull(player, "player is null");
        Player p = player.getPlayer();

        // Rejects players the filter refuses and players already listed, so a viewer is never
        // listed twice.
        if (!this.filter.test(player) || this.viewers.contains(p)) {
            return false;
        } else {
            this.viewers.add(p);
            ViewerBar bar = this.getBar(MessageLanguage.getForSender(p));

            // A bar exists only after show has run for this viewer's language; otherwise the
            // viewer is only listed and gets a bar when show next rebuilds for a different
            // message.
            if (bar != null) {
                bar.bossBar.addPlayer(p);
            }

            return true;
        }
    }

    @NotNull
    public Collection<Player> getViewers() {
        return this.viewers;
    }

    public void clear() {
        // Players are removed and the key is unregistered from the server, so a later ViewerBar
        // with the same key starts fresh.
        this.getBars().forEach((bar) -> {
            bar.bossBar.removeAll();
            Bukkit.removeBossBar(bar.key);
        });
        this.bars.clear();
    }

    public boolean removeViewer(Player player) {
        if (this.viewers.remove(player)) {
            ViewerBar bar = this.getBar(MessageLanguage.getForSender(player));
            if (bar != null) {
                bar.bossBar.removePlayer(player);
            }

            return true;
        } else {
            return false;
        }
    }

    public void show(String message, String[] placeholders, Function<Player, String[]> playerPlaceholders, @Nullable BarColor color) {
        // clear does not reset currentMessage, so calling show again with the same key keeps the
        // bars as they are and only refreshes titles and colour.
        if (!message.equals(currentMessage)) {
            clear();
            viewers.forEach(player -> {
                MessageLanguage language = MessageLanguage.getForSender(player);
                MessageProvider provider = language.findMessage(message);
                BossBarManager.ViewerBar bar = getBar(language);

                if (bar == null && provider instanceof BossBarMessage) {
                    // Uses the manager's current progress, so a bar created partway through a
                    // countdown starts at the same level as the others.
                    bar = new BossBarManager.ViewerBar(idPrefix, language, (BossBarMessage) provider, progress);
                    bars.put(language, bar);
                    bar.bossBar.setVisible(visible);
                }

                if (bar != null) {
                    bar.bossBar.addPlayer(player);
                } else {
                    // A missing message throws NullPointerException naming the key; an available
                    // non-bossbar form is sent with this player's replacements.
                    if (Objects.requireNonNull(provider, "bossBar alternative message shouldn't be null: " + message).isAvailable()) {
                        provider.sendPlayerMessage(player, placeholders, playerPlaceholders.apply(player));
                    }
                }
            });

            this.currentMessage = message;
        }

        updateTitle(placeholders, playerPlaceholders, color);
    }

    public void updateTitle(@NotNull String[] placeholders, Function<Player, String[]> playerPlaceholders, @Nullable BarColor color) {
        getBars().forEach(bar -> {
            if (color != null) {
                bar.bossBar.setColor(color);
            }

            // get the first player of this bar, thats enough.
            List<Player> players = bar.bossBar.getPlayers();

            // Bars with no players are skipped, since there is nobody to take replacements from.
            if (players.isEmpty()) {
                return;
            }

            // Replacements come from the first player only, so every player on this bar sees the
            // title rendered for that player.
            Player player = players.get(0);
            String[] replacements = playerPlaceholders.apply(player);
            bar.bossBar.setTitle(StringUtils.replaceEach(bar.message.text, placeholders, replacements));
        });
    }

    private double progress = 1.0;

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
        getBars().forEach(bar -> bar.bossBar.setProgress(progress));
    }
}
