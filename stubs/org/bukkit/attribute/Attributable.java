// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Attributable {

    @Nullable
    AttributeInstance getAttribute(@NotNull Attribute attribute);
}
