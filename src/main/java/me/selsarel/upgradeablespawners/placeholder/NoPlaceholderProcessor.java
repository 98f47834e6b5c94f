/*
 * Returns every text or placeholder unchanged, with no replacement and no colouring, for use when
 * no placeholder plug-in is installed.
 */
package me.selsarel.upgradeablespawners.placeholder;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Used when no placeholder plug-in is installed: texts stay as they are.
 */
public class NoPlaceholderProcessor implements PlaceholderProcessor {

    @Override
    public String parse(@Nullable Player player, String text) {
        return text;
    }

    @Override
    public String replacePlaceholders(Player player, String text) {
        return text;
    }

    @Override
    public Object parsePlaceholder(Player player, String placeholder) {
        // The Object result is simply the placeholder string that was passed in.
        return placeholder;
    }

    @Override
    public String colorizePlaceholders(Player player, String text) {
        return text;
    }
}
