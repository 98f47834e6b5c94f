/*
 * Passes every text through PlaceholderAPI.setPlaceholders for the given player. parse and
 * replacePlaceholders do the same thing, and parsePlaceholder returns the filled string as its
 * Object.
 */
package me.selsarel.upgradeablespawners.placeholder;

import me.clip.placeholderapi.PlaceholderAPI;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Used when PlaceholderAPI is installed: it replaces the placeholders.
 */
public class PlaceholderApiProcessor implements PlaceholderProcessor {

    @Override
    public String parse(@Nullable Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    @Override
    public String replacePlaceholders(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    @Override
    public Object parsePlaceholder(Player player, String placeholder) {
        return PlaceholderAPI.setPlaceholders(player, placeholder);
    }

    @Override
    public String colorizePlaceholders(Player player, String text) {
        // Placeholders are replaced before colouring, so colour codes inside the replaced values
        // are colourised too.
        return StringUtil.colorize(PlaceholderAPI.setPlaceholders(player, text));
    }
}
