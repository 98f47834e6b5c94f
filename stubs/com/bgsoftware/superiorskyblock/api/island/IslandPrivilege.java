// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api.island;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IslandPrivilege {
    private static final Map<String, IslandPrivilege> privileges = new ConcurrentHashMap<>();

    private final String name;

    protected IslandPrivilege(String name) {
        this.name = name;
    }

    /**
     * @return the privilege of that name (upper-cased), made when first asked for
     */
    public static IslandPrivilege getByName(String name) {
        return privileges.computeIfAbsent(name.toUpperCase(), key -> new IslandPrivilege(key) {
        });
    }
}
