// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConversationContext {

    private final Conversable forWhom;
    private final Plugin plugin;

    /**
     * The initialSessionData map is dropped in this stub, unlike Bukkit, which keeps it as the
     * context's session data.
     */
    public ConversationContext(@Nullable Plugin plugin, @NotNull Conversable forWhom, @NotNull Map<Object, Object> initialSessionData) {
        this.plugin = plugin;
        this.forWhom = forWhom;
    }

    @Nullable
    public Plugin getPlugin() {
        return plugin;
    }

    @NotNull
    public Conversable getForWhom() {
        return forWhom;
    }
}
