// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.util;

import org.geysermc.cumulus.util.impl.FormImageImpl;
import org.jetbrains.annotations.NotNull;

public interface FormImage {

    @NotNull
    static FormImage of(@NotNull Type type, @NotNull String data) {
        return new FormImageImpl(type, data);
    }

    @NotNull
    Type getType();

    @NotNull
    String getData();

    enum Type {
        PATH,
        URL
    }
}
