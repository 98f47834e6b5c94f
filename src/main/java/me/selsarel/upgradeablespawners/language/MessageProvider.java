/*
 * Abstract contract for one message that can be formatted for an environment and sent to a sender,
 * as a player display, to a player or to many receivers. getMinecraftMessage is the only concrete
 * behavior and routes to formatMessage with the Minecraft environment.
 */
package me.selsarel.upgradeablespawners.language;

import java.util.Collection;

import me.selsarel.upgradeablespawners.api.framework.locale.Environment;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageProvider {
    /**
     * Set once at construction for subclasses to consult. The base class never reads it.
     */
    protected final boolean hasPlaceholders;

    public MessageProvider(boolean hasPlaceholders) {
        this.hasPlaceholders = hasPlaceholders;
    }

    public abstract String getText();

    public abstract MessageLanguage.DisplayType getDisplayType();

    public abstract boolean contains(String key);

    public final String getMinecraftMessage(@Nullable String[] placeholders, @Nullable String[] replacements) {
        return this.formatMessage(Environment.MINECRAFT, placeholders, replacements);
    }

    @Nullable
    public abstract Object sendMessage(CommandSender receiver, String[] placeholders, String[] replacements);

    public abstract String formatMessage(@NotNull Environment environment, @Nullable String[] placeholders, @Nullable String[] replacements);

    @Nullable
    public abstract Object sendDisplay(Player player, String[] placeholders, String[] replacements, int fadeIn, int stay, int fadeOut);

    @Nullable
    public abstract Object sendPlayerMessage(Player player, String[] placeholders, String[] replacements);

    @Nullable
    public abstract Object sendMessageToAll(Collection<? extends CommandSender> receivers, @Nullable String[] placeholders, @Nullable String[] replacements);

    public abstract boolean isAvailable();
}
