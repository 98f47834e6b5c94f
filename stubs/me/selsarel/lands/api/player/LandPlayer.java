// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.player;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * An online player as Lands sees it.
 */
public class LandPlayer {
    private final UUID uid;

    public LandPlayer(@NotNull UUID uid) {
        this.uid = uid;
    }

    @NotNull
    public UUID getUID() {
        return uid;
    }
}
