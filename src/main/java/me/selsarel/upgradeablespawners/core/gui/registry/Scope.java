/*
 * Splits a configuration key like "list_rewards" into a scope taken from the text before the first
 * underscore and the remaining name, with STATIC as the default.
 */
package me.selsarel.upgradeablespawners.core.gui.registry;

import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.jetbrains.annotations.NotNull;

public enum Scope {
    STATIC,
    LIST,
    COMMON;

    @NotNull
    public static Scope parseScope(String name) {
        int index = name.indexOf("_");

        if (index != -1) {
            try {
                // "list_rewards" gives LIST; "foo_bar" makes valueOf throw, and that case, like a
                // name without underscore, gives STATIC.
                return valueOf(StringUtil.toUpperCase(name.substring(0, index)));
            } catch (IllegalArgumentException ignored) {}
        }

        return STATIC;
    }

    @NotNull
    public String stripPrefix(String name) {
        if (this != STATIC) {
            try {
                // Cuts the scope name plus underscore by length only, without checking the text:
                // LIST turns "list_rewards" into "rewards", and a name shorter than "list_" is
                // returned unchanged.
                return name.substring(this.toString().length() + 1);
            } catch (IndexOutOfBoundsException ignored) {}
        }

        return name;
    }
}
