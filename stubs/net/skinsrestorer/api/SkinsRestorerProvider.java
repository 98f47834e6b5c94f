// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api;

import org.jetbrains.annotations.NotNull;

public class SkinsRestorerProvider {
    private static SkinsRestorer api;

    @NotNull
    public static synchronized SkinsRestorer get() {
        // On first call this stub creates an in-memory instance, where SkinsRestorer throws while
        // its API is not yet set up.
        if (api == null) {
            api = new SimpleSkinsRestorer();
        }

        return api;
    }
}
