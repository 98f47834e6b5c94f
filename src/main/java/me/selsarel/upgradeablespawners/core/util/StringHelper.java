package me.selsarel.upgradeablespawners.core.util;

import java.util.Locale;

public class StringHelper {

    public static String toUpperCase(String value) {
        return value.toUpperCase(Locale.ENGLISH);
    }

    public static String toLower(String value) {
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
}
