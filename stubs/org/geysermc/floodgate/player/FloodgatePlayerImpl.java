// Stand-in for the Floodgate API (plug-in, not served by any registry here): only the members this plug-in calls.
package org.geysermc.floodgate.player;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.geysermc.cumulus.Form;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * A connected Bedrock player; the forms sent to it wait in {@link #getSentForms()} until something answers them
 * through {@link Form#getResponseHandler()}.
 */
public class FloodgatePlayerImpl implements FloodgatePlayer {
    private final UUID javaUniqueId;
    private final String username;
    private final List<Form> sentForms = new CopyOnWriteArrayList<>();

    public FloodgatePlayerImpl(@NotNull UUID javaUniqueId, @NotNull String username) {
        this.javaUniqueId = javaUniqueId;
        this.username = username;
    }

    @NotNull
    @Override
    public UUID getJavaUniqueId() {
        return javaUniqueId;
    }

    @NotNull
    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean sendForm(@NotNull Form form) {
        sentForms.add(form);
        return true;
    }

    @NotNull
    public List<Form> getSentForms() {
        return sentForms;
    }
}
