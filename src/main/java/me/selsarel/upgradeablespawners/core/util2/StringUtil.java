package me.selsarel.upgradeablespawners.core.util2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selsarel.upgradeablespawners.language.MessageLanguage;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.WordUtils;
import org.jetbrains.annotations.NotNull;

public class StringUtil {

    // "&#RRGGBB" or "#RRGGBB" in config and language texts
    private static final Pattern HEX_COLOR = Pattern.compile("&?(#[A-Fa-f0-9]{6})");
    // the colorized form of a hex color: §x§R§R§G§G§B§B
    private static final Pattern COLORIZED_HEX = Pattern.compile(ChatColor.COLOR_CHAR + "x((?:" + ChatColor.COLOR_CHAR + "[A-Fa-f0-9]){6})");
    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+");

    public static String toUpperCase(String value) {
        return value.toUpperCase(Locale.ENGLISH);
    }

    public static String toLowerCase(String value) {
        return value.toLowerCase(Locale.ENGLISH);
    }

    // Longer values are cut to maxLength - 1 characters
    public static String truncate(String value, int maxLength) {
        if (value.length() > maxLength) {
            return value.substring(0, maxLength - 1);
        } else {
            return value;
        }
    }

    /**
     * @return the name or permission in the form it is compared and stored in (lower case)
     */
    public static String normalize(String value) {
        return toLowerCase(value);
    }

    /**
     * @return the config path or key in the form it is stored in (lower case)
     */
    public static String normalizeKey(String path) {
        return toLowerCase(path);
    }

    /**
     * @return the item or menu key in the form it is stored in (lower case)
     */
    public static String toKey(String key) {
        return toLowerCase(key);
    }

    /**
     * @return e.g. SPAWNER_MENU -> spawner-menu
     */
    public static String toPermissionKey(String name) {
        return toLowerCase(name).replace('_', '-');
    }

    public static List<String> toLowerCaseList(List<String> list) {
        List<String> out = new ArrayList<>(list.size());

        for (String s : list) {
            out.add(toLowerCase(s));
        }

        return out;
    }

    /**
     * Translates &amp; color codes and hex colors (#RRGGBB, &amp;#RRGGBB).
     */
    public static String colorize(String text) {
        if (text == null) {
            return null;
        }

        Matcher matcher = HEX_COLOR.matcher(text);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(ChatColor.of(matcher.group(1)).toString()));
        }

        matcher.appendTail(buffer);
        return ChatColor.translateAlternateColorCodes('&', buffer.toString());
    }

    /**
     * Reverses {@link #colorize(String)}: hex colors become #RRGGBB, the other codes &amp;-codes.
     */
    public static String decolorize(String text) {
        if (text == null) {
            return null;
        }

        Matcher matcher = COLORIZED_HEX.matcher(text);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            matcher.appendReplacement(buffer, "#" + matcher.group(1).replace(String.valueOf(ChatColor.COLOR_CHAR), ""));
        }

        matcher.appendTail(buffer);
        return buffer.toString().replace(ChatColor.COLOR_CHAR, '&');
    }

    /**
     * @return the text without color codes
     */
    public static String uncolorize(String text) {
        return ChatColor.stripColor(text);
    }

    /**
     * @return the name without characters that economy plug-ins don't accept in bank names
     */
    public static String sanitize(String name) {
        return name.replaceAll("[^A-Za-z0-9_-]", "");
    }

    public static String join(String[] parts) {
        return String.join(" ", parts);
    }

    public static boolean isNumber(String value) {
        return value != null && NUMBER.matcher(value).matches();
    }

    /**
     * @return e.g. ZOMBIE_VILLAGER -> Zombie Villager
     */
    public static String formatName(String name) {
        return WordUtils.capitalizeFully(name.replace('_', ' '));
    }

    /**
     * Checks a user given name.
     *
     * @param input            the name
     * @param allowColors      whether color codes are allowed
     * @param allowSpaces      whether spaces are allowed
     * @param maxLength        maximum length of the name as given
     * @param maxVisibleLength maximum length of the name without color codes
     */
    @NotNull
    public static Validation validate(String input, boolean allowColors, boolean allowSpaces, int maxLength, int maxVisibleLength) {
        String visible = uncolorize(colorize(input));

        if (input.isEmpty() || input.length() > maxLength || visible.length() > maxVisibleLength) {
            return new Validation(false);
        }

        if (!allowColors && !visible.equals(input)) {
            return new Validation(false);
        }

        return new Validation(allowSpaces || !input.contains(" "));
    }

    /**
     * Called when a language file is (re)loaded. Nothing in this class depends on the language.
     */
    public static void applyLanguage(MessageLanguage language) {
    }

    public static final class Validation {
        private final boolean valid;

        private Validation(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
