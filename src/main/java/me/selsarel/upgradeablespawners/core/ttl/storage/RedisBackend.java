/*
 * Stores records and exchanges messages through a single Redisson client. connect must run first:
 * it builds the client, schedules the publisher ticker and registers every record type and topic
 * handler. Records live in a Redisson map cache named after their type. Each is kept as a JSON
 * string wrapping the writer's server name and the object, and expires after the type's time in
 * seconds. Listeners on those maps skip this server's own writes and hand other servers' objects
 * to the type. Topic messages are published as JSON and decoded and filtered by the matching
 * handler on arrival.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.core2.scheduler.TaskScheduler;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisMessage;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish.RedisPublishTask;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish.RedisPublisher;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.RedisPublishType;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data.JsonDataRow;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data.AbstractDataRow.DataSource;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.redisson.Redisson;
import org.redisson.api.RLiveObjectService;
import org.redisson.api.RMapCache;
import org.redisson.api.RTopic;
import org.redisson.api.RedissonClient;
import org.redisson.api.map.event.EntryCreatedListener;
import org.redisson.api.map.event.EntryUpdatedListener;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.config.Config;
import org.redisson.config.SingleServerConfig;

public abstract class RedisBackend extends RedisCore {

    /**
     * Filled by register only after both map listeners are attached, so getCaches lists a type
     * only once its registration has completed.
     */
    protected final Map<String, RedisPublishType<?>> initializers = new HashMap<>();
    /**
     * Looked up with a lowercased key, so entries must be stored under lowercase names to be found
     * by getTtlMap.
     */
    protected final Map<String, ExpiringKeyTracker> ttlMaps = new HashMap<>();
    protected RedissonClient client;
    protected RLiveObjectService liveObjectService;

    public RedisBackend(@NotNull RedisConfig config, RedisPublishTask publisher) {
        super(config, publisher);
    }

    @Override
    public final @NotNull Collection<RedisPublishType<?>> getCaches() {
        // Returns the live values view of the map, so later registrations show up in a collection
        // obtained earlier.
        return initializers.values();
    }

    protected final @NotNull ExpiringKeyTracker getTtlMap(String key) {
        return Objects.requireNonNull(ttlMaps.get(StringUtil.toLowerCase(key)), "ttl map doesn't exist: " + key);
    }

    @Override
    public final @NotNull CompletableFuture<Long> removeRecords(String key, String... ids) {
        // Resolves to the number of keys actually deleted. Ids not present in the map are not
        // counted.
        return client.getMapCache(key).fastRemoveAsync(ids).toCompletableFuture();
    }

    @Override
    public final @NotNull <T> CompletableFuture<Void> updateRecord(
            final @NotNull RedisPublishType<T> initializer,
            final @NotNull RedisPublishable obj
    ) {

        final String json;

        try {
            json = RedisPublishable.toRedisJson(obj).toString();
        } catch (Throwable error) {
            PluginCore.error("Failed to create json from redis publishable", error);
            return CompletableFuture.completedFuture(null);
        }

        // The envelope is stored under the object's key with the type's time as TTL in seconds.
        // The Redisson boolean result is discarded.
        return client.getMapCache(initializer.getName())
                .fastPutAsync(obj.getKey(), json, initializer.getTime(), TimeUnit.SECONDS)
                .toCompletableFuture()
                .thenApply(unused -> null);
    }

    @Override
    public final @NotNull <T> CompletableFuture<Void> updateRecords(
            final @NotNull RedisPublishType<T> initializer,
            final @NotNull Collection<RedisPublishable> objects
    ) {

        // Returning early avoids a remote call when there is nothing to write.
        if (objects.isEmpty()) {
            return CompletableFuture.completedFuture(null);
        }

        final RMapCache<String, String> map = client.getMapCache(initializer.getName());
        final Map<String, String> jsons = new HashMap<>();
        // Objects that fail to serialize are logged and left out while the rest are still written.
        // If two objects share a key, the later one in iteration order wins.
        objects.forEach(obj -> {
            try {
                jsons.put(obj.getKey(), RedisPublishable.toRedisJson(obj).toString());
            } catch (Throwable error) {
                PluginCore.error("Failed to create json from redis publishable", error);
            }
        });

        return map.putAllAsync(
                jsons,
                initializer.getTime(),
                TimeUnit.SECONDS
        ).toCompletableFuture();
    }

    @Override
    public final @NotNull <T> CompletableFuture<T> findRecord(
            final @NotNull RedisPublishType<T> initializer,
            final @NotNull String key
    ) {

        // Reads the same map name that updateRecord writes to. A missing key and an unparsable
        // value both resolve to null.
        return client.<String, String>getMapCache(initializer.getName())
                .getAsync(key)
                .toCompletableFuture()
                .thenApply(json -> {

                    if (json == null) {
                        return null;
                    }

                    try {
                        final JsonObject each = JsonParser.parseString(json).getAsJsonObject();
                        // Only the inner object member is passed to the type; the server name in
                        // the envelope is ignored when reading.
                        return initializer.fromMessage(new JsonDataRow(each.getAsJsonObject("object"), DataSource.REDIS));
                    } catch (Exception e) {
                        PluginCore.error("Failed to parse object from json", e);
                        return null;
                    }
                });
    }

    private static <T extends RedisMessage<V>, V> void dispatchTopic(
            final RedisTopicHandler<T, V> handler,
            final CharSequence sequence,
            final T message
    ) {
        // Catches every failure so that one handler's error is logged rather than escaping into
        // the listener thread or executor.
        try {
            PluginCore.info("Received topic from redis: " + handler.getTopic().toString());
            handler.dispatch(sequence, message);
        } catch (Throwable error) {
            PluginCore.error("Failed to handle redis topic: " + handler.getTopic().toString(), error);
        }
    }

    @Override
    public @NotNull <T extends RedisMessage<V>, V> CompletableFuture<Integer> subscribe(final @NotNull RedisTopicHandler<T, V> initializer) {

        final Enum<?> topic = initializer.getTopic();

        // This check sees only topics whose earlier subscribe has completed, because addTopic runs
        // in the completion callback below.
        if (getTopicHandler(topic) != null) {
            throw new IllegalStateException("Redis topic already registered: " + topic.toString());
        }

        final String key = topic.toString();
        final RTopic hook = getClient().getTopic(key);
        // Each payload must be a JSON object whose server member is itself an object. That member
        // and the whole payload go to the handler's deserialize.
        return hook.addListenerAsync(String.class, (sequence, s) -> {

            final T msg;

            try {
                final JsonObject each = JsonParser.parseString(s).getAsJsonObject();
                msg = initializer.deserialize(each.get("server").getAsJsonObject(), each);
            } catch (Throwable error) {
                PluginCore.error("Received invalid Redis payload", error);
                return;
            }

            if (msg == null) {
                return;
            }

            // target server
            if (!msg.isTargetServer()) {
                return;
            }

            final Executor executor = initializer.getExecutor();

            // Without an executor the handler runs directly on the Redisson listener thread, so
            // slow handlers delay later messages on that topic.
            if (executor != null) {
                CompletableFuture.runAsync(() -> dispatchTopic(
                        initializer,
                        sequence,
                        msg
                ), executor);
            } else {
                dispatchTopic(
                        initializer,
                        sequence,
                        msg
                );
            }
        }).toCompletableFuture().handle((aVoid, throwable) -> {

            if (throwable == null) {
                addTopic(initializer);
            } else {
                PluginCore.error("Failed to add topic to redis", throwable);
            }

            return aVoid;
        });
    }

    @Override
    public @NotNull <V> CompletableFuture<Long> publish(
            final @NotNull Enum<?> topic,
            final @NotNull RedisMessage<V> msg
    ) {

        // Throws if the topic was never subscribed on this backend, so subscribe must complete
        // before publishing.
        final RedisTopicHandler<?, V> handler = this.requireTopicHandler(topic);
        final RTopic hook = getClient().getTopic(handler.getTopic().toString());
        return hook.publishAsync(msg.toJson().toString()).toCompletableFuture()
                .thenApply(aLong -> {
                    handler.respond(msg.getPayload());
                    PluginCore.info("Published to topic: " + topic.toString());
                    return aLong;
                });
    }

    public @NotNull RedissonClient getClient() {
        // Null until connect succeeds.
        return client;
    }

    protected abstract Collection<RedisTopicHandler<?, ?>> getTopics();

    @Override
    public void onDisable() {

        // The null check covers a backend that never connected or whose connect failed.
        if (client != null) {
            PluginCore.info("Closing Redis...");
            client.shutdown();
        }
    }

    public RLiveObjectService getLiveObjectService() {
        return liveObjectService;
    }

    @NotNull
    public final Collection<RedisPublishType<?>> getInitializerSnapshot() {
        // Returns the same live view as getCaches, not a copy.
        return initializers.values();
    }

    @Override
    public <V> void register(final @NotNull RedisPublishType<V> initializer) {

        final String name = initializer.getName();
        final RMapCache<String, String> hook = client.getMapCache(name);
        // The type is stored in initializers only when both the created and the updated listeners
        // have attached. If either attach fails, the type is left out.
        hook.addListenerAsync((EntryCreatedListener<String, String>) event -> {
            handleUpdate(initializer, event.getKey(), event.getValue());
        }).thenCombine(
                hook.addListenerAsync((EntryUpdatedListener<String, String>) event -> {
                    handleUpdate(initializer, event.getKey(), event.getValue());
                }),
                (createdListenerId, updatedListenerId) -> {
                    initializers.put(name, initializer);
                    return null;
                }
        );
    }

    private <V> void handleUpdate(
            final RedisPublishType<V> initializer,
            final String key,
            final String json
    ) {

        final JsonObject each;

        try {
            each = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            PluginCore.error("Failed to parse object from json", e);
            return;
        }

        // Writes stamped with this server's own name are skipped, so a local updateRecord does not
        // come back as an incoming update.
        if (!RedisPublishable.isFromOtherServer(each)) {
            return;
        }

        // Decoding and accept run on the shared RedisTopicHandler executor, off the Redisson event
        // thread. Any exception escaping that work is logged by exceptionally.
        CompletableFuture.runAsync(() -> {

            final V object;

            try {
                object = initializer.fromMessage(new JsonDataRow(each.getAsJsonObject("object"), DataSource.REDIS));
            } catch (Throwable error) {
                PluginCore.error("Failed to parse redis object", error);
                return;
            }

            // A null result from fromMessage is not passed to accept.
            if (object != null) {
                PluginCore.info("Received Redis update for initializer: " + initializer.getName() + " Key: " + key);
                initializer.accept(object);
            }

        }, RedisTopicHandler.EXECUTOR).exceptionally(throwable -> {
            PluginCore.error("Failed to process redis obj update", throwable);
            return null;
        });
    }

    @Override
    public CompletableFuture<Void> connect(@NotNull final ClassLoader classLoader) {

        PluginCore.info("Connecting to Redis (db-index: " + config.database + ")...");
        Config redisonSettings = new Config();
        // The codec uses the supplied class loader, and thread-context loading is turned off, so
        // classes resolve through that loader.
        final SingleServerConfig serverSettings = redisonSettings
                .setCodec(new JsonJacksonCodec(classLoader))
                .setUseThreadClassLoader(false)
                .useSingleServer();
        serverSettings
                .setPassword(config.password)
                .setDatabase(config.database)
                .setAddress(config.host + ":" + config.port);

        // A username made only of spaces is treated as absent, and only the password is sent.
        if (!config.username.replace(" ", "").isEmpty()) {
            serverSettings.setUsername(config.username);
        }

        try {
            client = Redisson.create(redisonSettings);
        } catch (Throwable error) {
            PluginCore.error("Failed to connect to redis", error);
            return CompletableFuture.completedFuture(null);
        }

        PluginCore.info("Connected to Redis.");
        PluginCore.info("Registering redis services...");

        final RedisPublisher ticker = getTicker();

        // Only publishers that are Runnable get a ticker. It runs every 250 ms, that is four times
        // a second.
        if (ticker instanceof Runnable runnable) {
            TaskScheduler.scheduleRepeating(
                    runnable,
                    250,
                    250,
                    TimeUnit.MILLISECONDS
            );
        }

        liveObjectService = client.getLiveObjectService();
        // Record types are registered before topics are subscribed. The returned future completes
        // when every topic subscription completes, while map listener attachment may still be in
        // flight.
        getRecordTypes().forEach(this::register);
        return RedisBackend.this.subscribeAll(getTopics().toArray(RedisTopicHandler[]::new)).thenRun(() -> PluginCore.info("Redis services registered."));
    }
}
