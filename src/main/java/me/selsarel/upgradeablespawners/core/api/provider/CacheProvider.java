/*
 * Contract behind CacheAccess's static lookups: one method supplies a default cache, the other a
 * cache chosen by name.
 */
package me.selsarel.upgradeablespawners.core.api.provider;

import me.selsarel.upgradeablespawners.core.api.access.CacheAccess;

import org.jetbrains.annotations.NotNull;

public interface CacheProvider {

    @NotNull
    CacheAccess getCache();

    @NotNull
    CacheAccess getCacheByName(@NotNull final String name);
}
