// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.Locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Player extends HumanEntity, Conversable, OfflinePlayer {

    @NotNull
    @Override
    String getName();

    @NotNull
    String getDisplayName();

    void setDisplayName(@Nullable String name);

    @NotNull
    String getLocale();

    @NotNull
    default Locale locale() {
        return Locale.forLanguageTag(getLocale().replace('_', '-'));
    }

    boolean performCommand(@NotNull String command);

    void chat(@NotNull String msg);

    void playSound(@NotNull Location location, @NotNull Sound sound, float volume, float pitch);

    void sendActionBar(@NotNull String message);

    void sendActionBar(@NotNull BaseComponent... message);

    void sendTitle(@Nullable String title, @Nullable String subtitle);

    void sendTitle(@Nullable String title, @Nullable String subtitle, int fadeIn, int stay, int fadeOut);

    float getExp();

    void setExp(float exp);

    int getLevel();

    void setLevel(int level);


    void openSign(@NotNull Sign sign, @NotNull Side side);

    void sendBlockChanges(@NotNull Collection<BlockState> blocks);

    boolean canSee(@NotNull Player player);

    void sendPluginMessage(@NotNull Plugin source, @NotNull String channel, @NotNull byte[] message);

    @NotNull
    @Override
    Spigot spigot();

    class Spigot extends CommandSender.Spigot {

        public void sendMessage(@NotNull ChatMessageType position, @NotNull BaseComponent component) {
            sendMessage(position, new BaseComponent[]{component});
        }

        public void sendMessage(@NotNull ChatMessageType position, @NotNull BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
