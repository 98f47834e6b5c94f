package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish;

import me.selsarel.upgradeablespawners.lib.storage.redis.RedisPublishable;

import org.jetbrains.annotations.NotNull;

public interface RedisPublisher {
    void publish(@NotNull RedisPublishable publishable);
}
