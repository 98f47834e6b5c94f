// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.profile;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerProfile extends Cloneable {

    @Nullable
    UUID getUniqueId();

    @Nullable
    String getName();

    @NotNull
    PlayerTextures getTextures();

    void setTextures(@Nullable PlayerTextures textures);

    @NotNull
    PlayerProfile clone();
}
