/*
 * Static lookups that pass cache requests to the provider currently held by CacheProviderHolder,
 * so callers need no reference to whoever registered it.
 */
package me.selsarel.upgradeablespawners.core.api.access;

import me.selsarel.upgradeablespawners.core.api.provider.CacheProviderHolder;

import org.jetbrains.annotations.NotNull;

public interface CacheAccess {

    @NotNull
    static CacheAccess getCache() {
        return CacheProviderHolder.getInstance().getProvider().getCache();
    }

    @NotNull
    static CacheAccess getCacheByName(@NotNull final String name) {
        return CacheProviderHolder.getInstance().getProvider().getCacheByName(name);
    }
}
