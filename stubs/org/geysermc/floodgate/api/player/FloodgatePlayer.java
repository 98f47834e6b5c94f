// Stand-in for the Floodgate API (plug-in, not served by any registry here): only the members this plug-in calls.
package org.geysermc.floodgate.api.player;

import java.util.UUID;

import org.geysermc.cumulus.Form;
import org.jetbrains.annotations.NotNull;

public interface FloodgatePlayer {

    @NotNull
    UUID getJavaUniqueId();

    @NotNull
    String getUsername();

    boolean sendForm(@NotNull Form form);
}
