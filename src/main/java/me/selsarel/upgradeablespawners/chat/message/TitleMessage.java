/*
 * Sends a message to players as a title and subtitle with an optional action bar, and to other
 * command senders as a single chat line. formatParts builds a three-slot array of title, subtitle
 * and action bar, with caller replacements applied and, for players of a message marked as having
 * placeholders, player placeholders resolved. The send paths that deliver text read that array.
 * Availability depends only on title and subtitle, so an action bar on its own is never sent.
 */
package me.selsarel.upgradeablespawners.chat.message;

import java.util.Collection;

import me.selsarel.upgradeablespawners.api.framework.locale.Environment;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;
import me.selsarel.upgradeablespawners.placeholder.PlaceholderProcessor;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TitleMessage extends MessageProvider {
    /**
     * Default timings in server ticks, the unit Player.sendTitle takes: 5 to fade in, 40 to stay,
     * 2 to fade out.
     */
    public static final int DEFAULT_FADE_IN = 5;
    public static final int DEFAULT_STAY = 40;
    public static final int DEFAULT_FADE_OUT = 2;

    /**
     * Used by sendPlayerMessage and sendMessageToAll; sendDisplay takes its own timings.
     */
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;
    private final String title;
    private final String subtitle;
    /**
     * Null means no action bar is sent.
     */
    @Nullable
    private final String actionBar;

    public TitleMessage(boolean hasPlaceholders, String title, String subtitle, @Nullable String actionBar, int fadeIn, int stay, int fadeOut) {
        super(hasPlaceholders);

        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;

        this.title = title;
        this.subtitle = subtitle;
        this.actionBar = actionBar;
    }

    @Override
    public String getText() {
        // The action bar is left out here, and so also out of contains and formatMessage.
        return title + "\n" + subtitle;
    }

    @Override
    public MessageLanguage.DisplayType getDisplayType() {
        return MessageLanguage.DisplayType.TITLE;
    }

    @Override
    public boolean contains(String key) {
        return title.contains(key) || subtitle.contains(key);
    }

    @Override
    public String formatMessage(@NotNull Environment environment, @Nullable String[] placeholders, @Nullable String[] replacements) {
        return StringUtils.replaceEach(getText(), placeholders, replacements);
    }

    @Override
    public Object sendDisplay(Player player, String[] placeholders, String[] replacements, int fadeIn, int stay, int fadeOut) {
        if (isAvailable()) {
            String[] parts = formatParts(player, placeholders, replacements);
            // The title is sent even when only one of title and subtitle is set; the action bar
            // follows as a separate action-bar message.
            player.sendTitle(parts[0], parts[1], fadeIn, stay, fadeOut);

            if (parts[2] != null) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(parts[2]));
            }
        }

        return null;
    }

    @Override
    public Object sendMessage(CommandSender sender, String[] placeholders, String[] replacements) {
        // Players go through sendPlayerMessage with the stored timings; other senders get one chat
        // line with the parts joined by spaces.
        if (sender instanceof Player) {
            sendPlayerMessage((Player) sender, placeholders, replacements);
        } else if (isAvailable()) {
            String[] parts = formatParts(sender, placeholders, replacements);

            @Nullable
            String actionBar = parts[2];

            sender.sendMessage(parts[0] + " " + parts[1] + (actionBar == null ? "" : " " + actionBar));
        }

        return null;
    }

    @Override
    public Object sendPlayerMessage(Player player, String[] placeholders, String[] replacements) {
        if (isAvailable()) {
            sendDisplay(player, placeholders, replacements, fadeIn, stay, fadeOut);
        }

        return null;
    }

    @Override
    public Object sendMessageToAll(Collection<? extends CommandSender> players, @Nullable String[] placeholders, @Nullable String[] replacements) {
        if (!isAvailable() || players.isEmpty()) {
            return null;
        }

        if (!hasPlaceholders) {
            // Without placeholders, the parts are formatted once from the first recipient and
            // reused; player processing also needs hasPlaceholders, so the result is the same for
            // every recipient.
            String[] parts = formatParts(players.iterator().next(), placeholders, replacements);

            players.forEach(player -> {
                if (player instanceof Player) {
                    ((Player) player).sendTitle(parts[0], parts[1], fadeIn, stay, fadeOut);
                } else if (parts[2] == null) {
                    player.sendMessage(parts[0] + " " + parts[1]);
                }
            });

            if (parts[2] != null) {
                players.forEach(player -> {
                    if (player instanceof Player) {
                        ((Player) player).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(parts[2]));
                    } else {
                        player.sendMessage(parts[0] + " " + parts[1] + " " + parts[2]);
                    }
                });
            }
        } else {
            // With placeholders, each recipient is formatted separately through sendMessage.
            players.forEach(player -> sendMessage(player, placeholders, replacements));
        }

        return null;
    }

    @Override
    public boolean isAvailable() {
        // Empty strings count as absent; a null title or subtitle would throw here.
        return title.length() != 0 || subtitle.length() != 0;
    }

    private String[] formatParts(@NotNull CommandSender recipient, @Nullable String[] placeholders, @Nullable String[] replacements) {
        // Slot 0 is the title, slot 1 the subtitle, slot 2 the action bar.
        String[] parts = new String[3];

        if (placeholders != null) {
            parts[0] = StringUtils.replaceEach(title, placeholders, replacements);
            parts[1] = StringUtils.replaceEach(subtitle, placeholders, replacements);
            // replaceEach returns null for null input, so slot 2 stays null when there is no
            // action bar.
            parts[2] = StringUtils.replaceEach(actionBar, placeholders, replacements);
        } else {
            parts[0] = title;
            parts[1] = subtitle;
            parts[2] = actionBar;
        }

        if (recipient instanceof Player) {
            PlaceholderProcessor papi = UpgradeableSpawnersCore.getInstance().getPlaceholderParser();
            Player player = (Player) recipient;

            for (int i = 0; i < 3; i++) {
                String part = parts[i];

                if (part == null) {
                    continue;
                }

                // Player placeholders are resolved only when the message is marked as having
                // placeholders; null slots are skipped.
                parts[i] = hasPlaceholders ? papi.colorizePlaceholders(player, part) : part;
            }
        }

        return parts;
    }
}
