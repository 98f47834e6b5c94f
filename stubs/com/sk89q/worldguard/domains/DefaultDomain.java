// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.domains;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class DefaultDomain {
    private final Set<UUID> uniqueIds = new LinkedHashSet<>();

    public void addPlayer(UUID uniqueId) {
        uniqueIds.add(uniqueId);
    }

    public boolean contains(UUID uniqueId) {
        return uniqueIds.contains(uniqueId);
    }

    public Set<UUID> getUniqueIds() {
        return Collections.unmodifiableSet(uniqueIds);
    }
}
