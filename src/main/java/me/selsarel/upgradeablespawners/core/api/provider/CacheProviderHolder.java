/*
 * Keeps one cache provider and publishes the most recently constructed holder through the static
 * getInstance, which returns null until a holder exists.
 */
package me.selsarel.upgradeablespawners.core.api.provider;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the cache provider that {@link me.selsarel.upgradeablespawners.core.api.access.CacheAccess} uses.
 */
public class CacheProviderHolder {

    private static CacheProviderHolder instance;
    @NotNull
    private final CacheProvider provider;

    public CacheProviderHolder(@NotNull CacheProvider provider) {
        this.provider = provider;
        // Each new holder replaces the shared instance, so getInstance reflects the last
        // construction.
        instance = this;
    }

    public static CacheProviderHolder getInstance() {
        return instance;
    }

    @NotNull
    public CacheProvider getProvider() {
        return provider;
    }
}
