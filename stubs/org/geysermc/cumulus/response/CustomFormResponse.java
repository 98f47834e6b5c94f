// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.response;

import org.jetbrains.annotations.Nullable;

public interface CustomFormResponse extends FormResponse {

    /**
     * @return the text entered in the component at {@code index}, null if there is none
     */
    @Nullable
    String getInput(int index);
}
