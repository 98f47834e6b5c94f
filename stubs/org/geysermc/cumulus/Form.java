// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus;

import java.util.function.Consumer;

import org.geysermc.cumulus.response.FormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Form {

    @NotNull
    String getTitle();

    /**
     * Parses the response string a Bedrock client sends back ("null" or empty when the form was closed).
     */
    @NotNull
    FormResponse parseResponse(@Nullable String data);

    /**
     * What the sender calls with the response string: runs the builder's response handler with this form.
     */
    @NotNull
    Consumer<String> getResponseHandler();
}
