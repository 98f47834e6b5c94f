/*
 * Base for handlers bound to one topic enum constant. Subclasses turn the JSON server and payload
 * objects into a message with deserialize and act on its value in process. respond runs process
 * locally as MessageTarget.SENDER. Errors and invalid states go to the plugin error log with the
 * topic or message text attached.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler;

import com.google.gson.JsonObject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.common.messaging.target.MessageTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RedisTopicHandler<T extends RedisMessage<V>, V> {
    @NotNull
    private final Enum<?> topic;
    /**
     * One static single thread shared by every handler that keeps the default getExecutor, so
     * their work runs one task at a time.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    @Nullable
    public Executor getExecutor() {
        return EXECUTOR;
    }

    public RedisTopicHandler(@NotNull Enum<?> topic) {
        this.topic = topic;
    }

    @NotNull
    public final Enum<?> getTopic() {
        return this.topic;
    }

    public abstract T deserialize(@NotNull JsonObject serverObj, @NotNull JsonObject payload);

    protected final void reportInvalidState(String reason, T message) {
        // The message's toString is wrapped in an IllegalStateException, so the log shows a stack
        // trace next to the reason.
        PluginCore.error(reason, new IllegalStateException("Invalid redis state: " + message.toString()));
    }

    public final void handleError(Throwable throwable) {
        PluginCore.error("Failed to handle redis topic: " + this.topic.toString(), throwable);
    }

    protected abstract void process(@NotNull MessageTarget origin, @NotNull V value);

    public abstract Class<T> getMessageClass();

    /**
     * Processes the value as the sender.
     *
     * @param value Value of the message.
     */
    public final void respond(@NotNull V value) {
        this.process(MessageTarget.SENDER, value);
    }

    /**
     * Dispatches a message.
     */
    public abstract void dispatch(@NotNull CharSequence topic, @NotNull T value);
}
