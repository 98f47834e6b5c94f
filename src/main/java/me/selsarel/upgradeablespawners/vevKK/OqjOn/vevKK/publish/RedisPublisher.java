/*
 * Entry point that hands a publishable over for later writing to Redis.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish;

import me.selsarel.upgradeablespawners.core.ttl.storage.RedisPublishable;

import org.jetbrains.annotations.NotNull;

public interface RedisPublisher {
    void publish(@NotNull RedisPublishable publishable);
}
