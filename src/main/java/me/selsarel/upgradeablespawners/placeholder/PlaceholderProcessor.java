package me.selsarel.upgradeablespawners.placeholder;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces the placeholders of another plug-in (PlaceholderAPI, %name_value%) in texts.
 */
public interface PlaceholderProcessor {

    /**
     * @return the text with the placeholders replaced
     */
    String parse(@Nullable Player player, String text);

    /**
     * @return the text with the placeholders replaced
     */
    String replacePlaceholders(Player player, String text);

    /**
     * @return the value of one placeholder, e.g. "%player_level%"
     */
    Object parsePlaceholder(Player player, String placeholder);

    /**
     * @return the text with the placeholders replaced, color codes in the replacements translated
     */
    String colorizePlaceholders(Player player, String text);
}
