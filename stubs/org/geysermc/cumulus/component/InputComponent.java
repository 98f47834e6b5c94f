// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.component;

import org.geysermc.cumulus.component.impl.InputComponentImpl;
import org.jetbrains.annotations.NotNull;

public interface InputComponent extends Component {

    @NotNull
    static InputComponent of(@NotNull String text) {
        return new InputComponentImpl(text);
    }
}
