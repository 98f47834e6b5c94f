// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.component.impl;

import org.geysermc.cumulus.component.ButtonComponent;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ButtonComponentImpl implements ButtonComponent {
    private final String text;
    @Nullable
    private final FormImage image;

    public ButtonComponentImpl(@NotNull String text, @Nullable FormImage image) {
        this.text = text;
        this.image = image;
    }

    @NotNull
    @Override
    public String getText() {
        return text;
    }

    @Nullable
    @Override
    public FormImage getImage() {
        return image;
    }
}
