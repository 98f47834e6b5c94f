// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.component;

import org.geysermc.cumulus.component.impl.ButtonComponentImpl;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ButtonComponent {

    @NotNull
    static ButtonComponent of(@NotNull String text, @Nullable FormImage image) {
        return new ButtonComponentImpl(text);
    }

    @NotNull
    String getText();
}
