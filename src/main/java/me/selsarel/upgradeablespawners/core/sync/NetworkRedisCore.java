/*
 * Extends the Redis backend with two topic handlers, one for teleports and one for name and skin
 * updates, and hands both to the backend through getTopics. It registers no record types, and only
 * the teleport handler is exposed to callers.
 */
package me.selsarel.upgradeablespawners.core.sync;

import java.util.Collection;
import java.util.List;

import me.selsarel.upgradeablespawners.core.sync.message.handler.PlayerSkinsHandler;
import me.selsarel.upgradeablespawners.core.sync.message.handler.TeleportHandler;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisBackend;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish.RedisPublishTask;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.RedisPublishType;

import org.jetbrains.annotations.NotNull;

/**
 * The Redis core of this plug-in: the teleport and the name and skin topics.
 */
public class NetworkRedisCore extends RedisBackend {

    private final TeleportHandler teleportHandler = new TeleportHandler();
    private final PlayerSkinsHandler skinsHandler = new PlayerSkinsHandler();

    public NetworkRedisCore(@NotNull RedisConfig config, RedisPublishTask publisher) {
        super(config, publisher);
    }

    public TeleportHandler getTeleportHandler() {
        return teleportHandler;
    }

    @Override
    protected Collection<RedisTopicHandler<?, ?>> getTopics() {
        // Builds a new list on each call, but it always holds these same two handler instances.
        return List.of(teleportHandler, skinsHandler);
    }

    @Override
    public Collection<RedisPublishType<?>> getRecordTypes() {
        return List.of();
    }
}
