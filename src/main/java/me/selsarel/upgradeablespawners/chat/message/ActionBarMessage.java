/*
 * Sends one line of text to a player's action bar, or as ordinary chat to a receiver that is not a
 * player. Every send path goes through buildMessage, which first swaps the given placeholders into
 * the stored text and then, for players only, runs the core placeholder parser for that player.
 * Empty text makes isAvailable false, and the send paths then send nothing. Each send method
 * returns null.
 */
package me.selsarel.upgradeablespawners.chat.message;

import java.util.Collection;

import me.selsarel.upgradeablespawners.api.framework.locale.Environment;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("deprecation")
public class ActionBarMessage extends MessageProvider {
    private final String text;

    public ActionBarMessage(boolean hasPlaceholders, String text) {
        super(hasPlaceholders);
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public MessageLanguage.DisplayType getDisplayType() {
        return MessageLanguage.DisplayType.ACTIONBAR;
    }

    @Override
    public boolean contains(String part) {
        return text.contains(part);
    }

    @Override
    public String formatMessage(@NotNull Environment environment, @Nullable String[] placeholders, @Nullable String[] replacements) {
        // Uses only the given placeholder pairs; the environment and the per-player placeholder
        // parser play no part here.
        return StringUtils.replaceEach(text, placeholders, replacements);
    }

    @Override
    public Object sendMessage(CommandSender receiver, String[] placeholders, String[] replacements) {
        // Players go through sendPlayerMessage, which makes its own availability check, so only
        // the non-player branch checks it here.
        if (receiver instanceof Player) {
            sendPlayerMessage((Player) receiver, placeholders, replacements);
        } else if (isAvailable()) {
            receiver.sendMessage(buildMessage(receiver, placeholders, replacements));
        }

        return null;
    }

    @Override
    public Object sendDisplay(Player player, String[] placeholders, String[] replacements, int fadeIn, int stay, int fadeOut) {
        if (isAvailable()) {
            sendPlayerMessage(player, placeholders, replacements);
        }

        return null;
    }

    @Override
    public Object sendPlayerMessage(Player receiver, String[] placeholders, String[] replacements) {
        if (isAvailable()) {
            receiver.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(buildMessage(receiver, placeholders, replacements)));
        }

        return null;
    }

    @Override
    public Object sendMessageToAll(Collection<? extends CommandSender> players, @Nullable String[] placeholders, @Nullable String[] replacements) {
        if (!isAvailable() || players.isEmpty()) {
            return null;
        }

        // Without placeholders the text is built once and shared, so player placeholders are
        // parsed only against the first receiver in iteration order; with them, each receiver goes
        // through sendMessage and gets its own build.
        if (!hasPlaceholders) {
            TextComponent component = new TextComponent(buildMessage(players.iterator().next(), placeholders, replacements));
            players.forEach(player -> {
                if (player instanceof Player) {
                    // If the spigot action bar call throws ClassCastException, the player's own
                    // sendActionBar is used with the same component.
                    try {
                        ((Player) player).spigot().sendMessage(ChatMessageType.ACTION_BAR, new BaseComponent[]{component}); // try spigot method first
                    } catch (ClassCastException e) {
                        ((Player) player).sendActionBar(component);
                    }
                } else {
                    // Receivers that are not players get the component as an ordinary message, not
                    // an action bar.
                    player.sendMessage(component);
                }
            });
        } else {
            players.forEach(player -> sendMessage(player, placeholders, replacements));
        }

        return null;
    }

    @Override
    public boolean isAvailable() {
        return text.length() != 0;
    }

    private String buildMessage(CommandSender receiver, String[] placeholders, String[] replacements) {
        // A null placeholder array leaves the text as it is; otherwise replaceEach swaps each
        // placeholder for the replacement at the same index, so {"%n%"} with {"3"} turns "Level
        // %n%" into "Level 3".
        String cur = placeholders == null ? text : StringUtils.replaceEach(text, placeholders, replacements);

        if (receiver instanceof Player) {
            cur = UpgradeableSpawnersCore.getInstance().getPlaceholderParser().replacePlaceholders(((Player) receiver), cur);
        }

        return cur;
    }
}
