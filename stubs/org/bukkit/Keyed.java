// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import org.jetbrains.annotations.NotNull;

public interface Keyed {

    @NotNull
    NamespacedKey getKey();
}
