/*
 * Asynchronous storage and messaging contract built on Redis-named types. It publishes messages
 * under an enum id, subscribes topic handlers, and registers record types. It also reads, updates
 * and removes records, most of these returning a CompletableFuture. Implementations also expose
 * their configuration, a connect step that takes a ClassLoader, and an onDisable teardown hook.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisMessage;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.RedisPublishType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StorageBackend {

    void onDisable();

    @NotNull
    <V> CompletableFuture<Long> publish(@NotNull final Enum<?> id, @NotNull final RedisMessage<V> message);

    @NotNull
    Collection<RedisPublishType<?>> getCaches();

    /**
     * Keys come as varargs within the named collection, and the future completes with a Long.
     */
    @NotNull
    CompletableFuture<Long> removeRecords(final String collectionName, final String... keys);

    @NotNull
    <T> CompletableFuture<Void> updateRecord(@NotNull final RedisPublishType<T> type, @NotNull final RedisPublishable publishable);

    /**
     * Batch form of updateRecord: one record type paired with a collection of publishables.
     */
    @NotNull
    <T> CompletableFuture<Void> updateRecords(@NotNull final RedisPublishType<T> type, @NotNull final Collection<RedisPublishable> publishables);

    @NotNull
    <T> CompletableFuture<T> findRecord(@NotNull final RedisPublishType<T> type, @NotNull final String identifier);

    @NotNull
    <T extends RedisMessage<V>, V> CompletableFuture<Integer> subscribe(@NotNull RedisTopicHandler<T, V> cache);

    Collection<RedisPublishType<?>> getRecordTypes();

    <V> void register(@NotNull RedisPublishType<V> handler);

    CompletableFuture<Void> connect(@NotNull ClassLoader classLoader);

    @NotNull
    RedisCore.RedisConfig getConfig();

    /**
     * Annotated as possibly returning null; requireTopicHandler below is the variant annotated
     * never to.
     */
    @Nullable
    <V> RedisTopicHandler<?, V> getTopicHandler(Enum<?> id);

    @NotNull
    <V> RedisTopicHandler<?, V> requireTopicHandler(Enum<?> id);

}
