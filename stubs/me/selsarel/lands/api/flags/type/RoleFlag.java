// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.flags.type;

import org.jetbrains.annotations.NotNull;

public class RoleFlag {
    private final String name;

    public RoleFlag(@NotNull String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
