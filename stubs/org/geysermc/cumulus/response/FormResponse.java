// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.response;

public interface FormResponse {

    boolean isClosed();

    boolean isCorrect();
}
