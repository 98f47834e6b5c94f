package me.selsarel.upgradeablespawners.core.ttl.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.core2.PluginCore;

import org.jetbrains.annotations.NotNull;

public interface RedisPublishable {

    boolean exists();

    @NotNull
    String getMapName();

    @NotNull
    CompletableFuture<Void> save();

    @NotNull
    String getKey();

    @NotNull
    CompletableFuture<Void> saveAndPublishToRedis();

    @NotNull
    JsonElement toJson();

    static @NotNull JsonObject toRedisJson(@NotNull RedisPublishable object) {

        final JsonObject json = new JsonObject();
        json.addProperty("server", PluginCore.getInstance().getService().getConfig().getServerName());
        json.add("object", object.toJson());
        return json;
    }

    static boolean isFromOtherServer(@NotNull JsonObject json) {
        return !PluginCore.getInstance().getService().getConfig().getServerName().equals(json.get("server").getAsString());
    }
}
