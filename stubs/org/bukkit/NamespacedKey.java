// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NamespacedKey {

    public static final String MINECRAFT = "minecraft";

    private final String namespace;
    private final String key;

    /**
     * Bukkit throws IllegalArgumentException for a namespace or key with characters outside its
     * allowed set, but this stub accepts any strings.
     */
    public NamespacedKey(@NotNull String namespace, @NotNull String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(@NotNull Plugin plugin, @NotNull String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    @NotNull
    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return 47 * (47 * 7 + namespace.hashCode()) + key.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof NamespacedKey)) {
            return false;
        }
        NamespacedKey other = (NamespacedKey) obj;
        return namespace.equals(other.namespace) && key.equals(other.key);
    }

    @NotNull
    @Override
    public String toString() {
        return namespace + ":" + key;
    }

    @NotNull
    public static NamespacedKey minecraft(@NotNull String key) {
        return new NamespacedKey(MINECRAFT, key);
    }
}
