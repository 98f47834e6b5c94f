// Stand-in for the Floodgate API (plug-in, not served by any registry here): only the members this plug-in calls.
package org.geysermc.floodgate.api;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the api {@link FloodgateApi#getInstance()} hands out; a test or a start line may put in a fresh one.
 */
public final class InstanceHolder {
    private static FloodgateApi api;

    private InstanceHolder() {
    }

    @NotNull
    public static synchronized FloodgateApi getApi() {
        if (api == null) {
            api = new SimpleFloodgateApi();
        }

        return api;
    }

    public static synchronized void set(@NotNull FloodgateApi floodgateApi) {
        api = floodgateApi;
    }
}
