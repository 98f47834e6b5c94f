// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.player;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * An online player as ChestProtect sees it.
 */
public class ProtectPlayer {
    private final UUID uniqueId;

    public ProtectPlayer(@NotNull UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    @NotNull
    public UUID getUniqueId() {
        return uniqueId;
    }
}
