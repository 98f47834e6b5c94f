/*
 * Contract for looking up a player's skin texture URL by UUID, with one shared collection where
 * providers register themselves.
 */
package me.selsarel.upgradeablespawners.skins;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SkinProvider {
    Collection<SkinProvider> providers = new ArrayList<>();

    @Nullable
    URL getSkinUrl(@NotNull UUID uuid);
}
