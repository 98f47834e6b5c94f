// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.persistence;

import org.jetbrains.annotations.NotNull;

public interface PersistentDataAdapterContext {

    @NotNull
    PersistentDataContainer newPersistentDataContainer();
}
