// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.permissions.Permissible;
import org.jetbrains.annotations.NotNull;

public interface CommandSender extends Permissible {

    void sendMessage(@NotNull String message);

    default void sendMessage(@NotNull String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    default void sendMessage(@NotNull BaseComponent component) {
        spigot().sendMessage(component);
    }

    @NotNull
    String getName();

    @NotNull
    Spigot spigot();

    class Spigot {

        public void sendMessage(@NotNull BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void sendMessage(@NotNull BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
