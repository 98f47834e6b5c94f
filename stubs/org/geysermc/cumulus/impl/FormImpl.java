// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.impl;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.geysermc.cumulus.Form;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A built form: keeps its title and the response handler the builder was given.
 */
public abstract class FormImpl<F extends Form> implements Form {
    private final String title;
    @Nullable
    private final BiConsumer<F, String> responseHandler;

    protected FormImpl(@NotNull String title, @Nullable BiConsumer<F, String> responseHandler) {
        this.title = title;
        this.responseHandler = responseHandler;
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @NotNull
    @Override
    @SuppressWarnings("unchecked")
    public Consumer<String> getResponseHandler() {
        return data -> {
            if (responseHandler != null) {
                responseHandler.accept((F) this, data);
            }
        };
    }

    /**
     * A client answers "null" (or nothing) when the player closed the form.
     */
    protected static boolean isClosed(@Nullable String data) {
        return data == null || data.isBlank() || data.trim().equals("null");
    }
}
