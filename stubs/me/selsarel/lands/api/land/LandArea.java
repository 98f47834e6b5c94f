// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.land;

import java.util.UUID;

import me.selsarel.lands.api.blockworks.BoundingBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A sub-area of a land, a box of blocks.
 */
public class LandArea extends Area {
    private final BoundingBox boundingBox;

    public LandArea(@NotNull UUID owner, @NotNull BoundingBox boundingBox) {
        super(owner);
        this.boundingBox = boundingBox;
    }

    @Nullable
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
