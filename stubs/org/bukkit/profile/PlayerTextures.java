// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.profile;

import java.net.URL;

import org.jetbrains.annotations.Nullable;

public interface PlayerTextures {

    @Nullable
    URL getSkin();

    void setSkin(@Nullable URL skinUrl);

    boolean isEmpty();
}
