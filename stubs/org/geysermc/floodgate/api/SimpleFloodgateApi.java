// Stand-in for the Floodgate API (plug-in, not served by any registry here): only the members this plug-in calls.
package org.geysermc.floodgate.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.util.FormBuilder;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In-memory Floodgate: the Bedrock players that are connected, by their Java UUID.
 */
public class SimpleFloodgateApi implements FloodgateApi {
    private final Map<UUID, FloodgatePlayer> players = new ConcurrentHashMap<>();

    public void addPlayer(@NotNull FloodgatePlayer player) {
        players.put(player.getJavaUniqueId(), player);
    }

    public void removePlayer(@NotNull UUID uuid) {
        players.remove(uuid);
    }

    @Override
    public boolean isFloodgatePlayer(@NotNull UUID uuid) {
        return players.containsKey(uuid);
    }

    @Nullable
    @Override
    public FloodgatePlayer getPlayer(@NotNull UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public boolean sendForm(@NotNull UUID uuid, @NotNull Form form) {
        FloodgatePlayer player = players.get(uuid);
        return player != null && player.sendForm(form);
    }

    @Override
    public boolean sendForm(@NotNull UUID uuid, @NotNull FormBuilder<?, ?> formBuilder) {
        return sendForm(uuid, formBuilder.build());
    }
}
