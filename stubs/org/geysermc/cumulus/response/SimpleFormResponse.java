// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.response;

public interface SimpleFormResponse extends FormResponse {

    /**
     * @return the index of the clicked button, -1 when the form was closed or the response is invalid
     */
    int getClickedButtonId();
}
