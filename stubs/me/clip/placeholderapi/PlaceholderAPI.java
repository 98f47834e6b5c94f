// Stand-in for the PlaceholderAPI plug-in's API (not served by any registry here): only the members this plug-in calls.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Knows one placeholder, %player_name% (the name of the player, empty without one).
 */
public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    @NotNull
    public static String setPlaceholders(@Nullable OfflinePlayer player, @NotNull String text) {
        String name = player == null ? null : player.getName();
        return text.replace("%player_name%", name == null ? "" : name);
    }
}
