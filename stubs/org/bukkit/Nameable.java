// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import org.jetbrains.annotations.Nullable;

public interface Nameable {

    @Nullable
    String getCustomName();

    void setCustomName(@Nullable String name);
}
