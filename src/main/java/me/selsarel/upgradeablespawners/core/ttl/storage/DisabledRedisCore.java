/*
 * Implements the storage backend with no server behind it. The constructor hands RedisCore a
 * config whose enabled flag is false, so isLocalServer reports true, along with a
 * NoOpRedisPublisher. Every operation then returns an already completed future instead of doing
 * I/O. Callers can chain on results as usual but must accept the values carried: zero counts, null
 * records and an empty cache list. The class stays abstract, and EmptyRedisCore supplies
 * getRecordTypes.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisMessage;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish.NoOpRedisPublisher;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.RedisPublishType;

import org.jetbrains.annotations.NotNull;

public abstract class DisabledRedisCore extends RedisCore {

    /**
     * No connection is ever opened with these values, because connect below only returns a
     * completed future.
     */
    public DisabledRedisCore() {
        super(
                new RedisConfig(
                        "disabled",
                        0,
                        "disabled",
                        "disabled",
                        0,
                        "disabled",
                        false
                ),
                new NoOpRedisPublisher()
        );
    }

    @Override
    public @NotNull CompletableFuture<Long> removeRecords(String key, String... ids) {
        // Reports zero removed entries, since this backend never stores anything.
        return CompletableFuture.completedFuture(0L);
    }

    @Override
    public @NotNull <T> CompletableFuture<Void> updateRecord(
            final @NotNull RedisPublishType<T> initializer,
            final @NotNull RedisPublishable obj
    ) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public @NotNull <T> CompletableFuture<Void> updateRecords(@NotNull RedisPublishType<T> initializer, @NotNull Collection<RedisPublishable> objects) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public final @NotNull Collection<RedisPublishType<?>> getCaches() {
        return Collections.emptyList();
    }

    /**
     * Nothing is recorded, which keeps getCaches empty and leaves findRecord with no data to
     * return.
     */
    @Override
    public <V> void register(final @NotNull RedisPublishType<V> initializer) {

    }

    @Override
    public final @NotNull <T> CompletableFuture<T> findRecord(
            final @NotNull RedisPublishType<T> initializer,
            final @NotNull String key
    ) {
        // Always null, so callers see the same result as for a key that was never written.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> connect(@NotNull final ClassLoader classLoader) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void onDisable() {

    }

    @Override
    public @NotNull <V> CompletableFuture<Long> publish(
            final @NotNull Enum<?> topic,
            final @NotNull RedisMessage<V> msg
    ) {
        return CompletableFuture.completedFuture(0L);
    }

    /**
     * Zero is returned and no handler is put into RedisCore's shared topic map, so getTopicHandler
     * keeps returning null for this topic.
     */
    @Override
    public @NotNull <T extends RedisMessage<V>, V> CompletableFuture<Integer> subscribe(final @NotNull RedisTopicHandler<T, V> initializer) {
        return CompletableFuture.completedFuture(0);
    }
}
