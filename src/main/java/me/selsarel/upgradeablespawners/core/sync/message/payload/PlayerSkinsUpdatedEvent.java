/*
 * Carries a collection of name and skin updates between servers as JSON. One constructor wraps
 * updates that are about to be sent; the other rebuilds them from the received server object and
 * data object. toJson adds an "updates" array to the base message's JSON, with one object per
 * update holding uuid, name and skin.
 */
package me.selsarel.upgradeablespawners.core.sync.message.payload;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import me.selsarel.upgradeablespawners.tasks.PlayerDataCache.NameSkinUpdate;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisMessage;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the other servers about changed player names and skins.
 */
public class PlayerSkinsUpdatedEvent extends RedisMessage<Collection<NameSkinUpdate>> {

    public final Collection<NameSkinUpdate> updates;

    public PlayerSkinsUpdatedEvent(Collection<NameSkinUpdate> updates) {
        super(updates);
        this.updates = updates;
    }

    /**
     * Reads the array that toJson writes. A missing key or an invalid uuid text makes the Gson or
     * UUID call throw, so a single bad entry stops the whole message from being built.
     */
    public PlayerSkinsUpdatedEvent(JsonObject server, JsonObject data) {
        super(server);
        this.updates = new ArrayList<>();

        for (JsonElement element : data.getAsJsonArray("updates")) {
            JsonObject obj = element.getAsJsonObject();
            updates.add(new NameSkinUpdate(obj.get("name").getAsString(), obj.get("skin").getAsString(), UUID.fromString(obj.get("uuid").getAsString())));
        }
    }

    @Override
    public @NotNull JsonObject toJson() {
        JsonObject json = super.toJson();
        JsonArray array = new JsonArray();

        for (NameSkinUpdate update : getPayload()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("uuid", update.uuid.toString());
            obj.addProperty("name", update.name);
            obj.addProperty("skin", update.skinUrl);
            array.add(obj);
        }

        json.add("updates", array);
        return json;
    }
}
