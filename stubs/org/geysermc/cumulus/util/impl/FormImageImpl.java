// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.util.impl;

import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;

public final class FormImageImpl implements FormImage {
    private final Type type;
    private final String data;

    public FormImageImpl(@NotNull Type type, @NotNull String data) {
        this.type = type;
        this.data = data;
    }

    @NotNull
    @Override
    public Type getType() {
        return type;
    }

    @NotNull
    @Override
    public String getData() {
        return data;
    }
}
