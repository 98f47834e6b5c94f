// Stand-in for the Towny API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.palmergames.bukkit.towny.object;

import java.util.UUID;

public class Resident {
    private final UUID uuid;
    private final String name;

    public Resident(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
