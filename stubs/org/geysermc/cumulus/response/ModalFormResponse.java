// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.response;

public interface ModalFormResponse extends FormResponse {

    /**
     * @return 0 for the first button, 1 for the second, -1 when the form was closed or the response is invalid
     */
    int getClickedButtonId();
}
