// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.role;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.role.enums.RoleType;

import org.jetbrains.annotations.NotNull;

/**
 * A role in an area and the flags it has.
 */
public class Role {
    private final RoleType type;
    private final Set<RoleFlag> flags = ConcurrentHashMap.newKeySet();

    public Role(@NotNull RoleType type, @NotNull RoleFlag... flags) {
        this.type = type;
        this.flags.addAll(Arrays.asList(flags));
    }

    @NotNull
    public RoleType getType() {
        return type;
    }

    public boolean hasFlag(@NotNull RoleFlag flag) {
        return flags.contains(flag);
    }
}
