// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.component.impl;

import org.geysermc.cumulus.component.ButtonComponent;
import org.jetbrains.annotations.NotNull;

public final class ButtonComponentImpl implements ButtonComponent {
    private final String text;

    public ButtonComponentImpl(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    @Override
    public String getText() {
        return text;
    }
}
