// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.attribute;

import org.jetbrains.annotations.NotNull;

public interface AttributeInstance {

    @NotNull
    Attribute getAttribute();

    double getValue();

    double getDefaultValue();
}
