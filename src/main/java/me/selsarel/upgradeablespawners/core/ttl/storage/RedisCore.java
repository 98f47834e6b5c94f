/*
 * Holds the shared core of every storage backend: the connection settings, the publisher ticker
 * and a topic-handler registry. Subclasses call subscribe, whose completion adds the handler here
 * through addTopic. publish and getTopicHandler then find it by the topic enum's string form. The
 * registry is static, so handlers registered by any instance are visible to all, and a topic name
 * can be registered only once.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.publish.RedisPublisher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RedisCore implements StorageBackend {

    /**
     * Keyed by the enum constant's toString. Constants from different enums that print the same
     * collide and fail as duplicates.
     */
    protected static final Map<String, RedisTopicHandler<?, ?>> topics = new ConcurrentHashMap<>();

    @NotNull
    protected final RedisConfig config;

    private final RedisPublisher ticker;

    public RedisCore(@NotNull RedisConfig config, RedisPublisher publisher) {
        this.config = config;
        this.ticker = publisher;
    }

    /**
     * Returns the same object as getConfig.
     */
    public final @NotNull RedisConfig getServerStatus() {
        return config;
    }

    public final @NotNull RedisPublisher getTicker() {
        return ticker;
    }

    /**
     * Immutable connection settings. The server name identifies this server in record envelopes,
     * and the enabled flag decides whether the server counts as local.
     */
    public static class RedisConfig {

        public final String host;
        public final int port;
        public final String username;
        public final String password;
        public final int database;
        private final String serverName;
        private final boolean enabled;

        public RedisConfig(
                String host,
                int port,
                String username,
                String password,
                int database,
                String serverName,
                boolean enabled
        ) {
            this.host = host;
            this.port = port;
            this.username = username;
            this.password = password;
            this.database = database;
            this.serverName = serverName;
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getServerName() {
            return serverName;
        }

        /**
         * @return whether this server is the only one, i.e. no network cache joins it to others
         */
        public boolean isLocalServer() {
            return !enabled;
        }

        public static RedisConfig empty() {
            // The config from empty() is disabled, so isLocalServer is true, and port and database
            // are -1.
            return new RedisConfig("null", -1, "null", "null", -1, "null", false);
        }
    }

    @Override
    public final @NotNull RedisConfig getConfig() {
        return config;
    }

    /**
     * The combined future completes only when every subscription does, and completes exceptionally
     * if any of them does. With no handlers it is already complete.
     */
    public final @NotNull CompletableFuture<Void> subscribeAll(final @NotNull RedisTopicHandler<?, ?>... handlers) {

        Collection<CompletableFuture<?>> futures = new ArrayList<>();

        for (final RedisTopicHandler<?, ?> each : handlers) {
            futures.add(subscribe(each));
        }

        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
    }

    protected final <V> void addTopic(@NotNull final RedisTopicHandler<?, V> topic) {

        Objects.requireNonNull(topic, "topic can't be null");
        final String key = topic.getTopic().toString();

        // putIfAbsent makes the check and the insert one atomic step, so two racing registrations
        // of one name cannot both succeed.
        if (topics.putIfAbsent(key, topic) != null) {
            throw new IllegalStateException("Duplicate topic: " + key);
        }

        PluginCore.info("Registered redis topic: " + key);
    }

    @Override
    public final <V> @Nullable RedisTopicHandler<?, V> getTopicHandler(final Enum<?> topic) {
        // Unchecked cast: the value type V is whatever the caller asks for and is not verified
        // against the stored handler.
        return (RedisTopicHandler<?, V>) topics.get(topic.toString());
    }

    @Override
    public final @NotNull <V> RedisTopicHandler<?, V> requireTopicHandler(final Enum<?> topic) {
        // Throws NullPointerException with the topic name when no handler is registered.
        return Objects.requireNonNull(getTopicHandler(topic), "the topic doesn't exist: " + topic.toString());
    }
}
