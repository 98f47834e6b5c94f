// Stand-in for the Floodgate API (plug-in, not served by any registry here): only the members this plug-in calls.
package org.geysermc.floodgate.api;

import java.util.UUID;

import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.util.FormBuilder;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FloodgateApi {

    @NotNull
    static FloodgateApi getInstance() {
        return InstanceHolder.getApi();
    }

    boolean isFloodgatePlayer(@NotNull UUID uuid);

    @Nullable
    FloodgatePlayer getPlayer(@NotNull UUID uuid);

    /**
     * @return false when the player is not a Bedrock player connected through Floodgate
     */
    boolean sendForm(@NotNull UUID uuid, @NotNull Form form);

    boolean sendForm(@NotNull UUID uuid, @NotNull FormBuilder<?, ?> formBuilder);
}
