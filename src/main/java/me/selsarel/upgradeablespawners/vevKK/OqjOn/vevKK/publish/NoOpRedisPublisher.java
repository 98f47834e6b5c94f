/*
 * Publisher whose publish call discards its argument, for setups where nothing is queued or sent.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish;

import me.selsarel.upgradeablespawners.core.ttl.storage.RedisPublishable;

import org.jetbrains.annotations.NotNull;

// no operation publisher - does absolutely nothing!
public class NoOpRedisPublisher implements RedisPublisher {
    @Override
    public void publish(@NotNull RedisPublishable publishable) {

    }
}
