/*
 * Carries a cross-server teleport as a RedisMessage. The Teleport-based constructor targets the
 * destination's server and copies the destination, the player UUID and the key's name. toJson
 * writes those three fields on top of the base message, and the JSON constructor reads them back
 * on the receiving side. send() passes the packet and the player's data to the settings'
 * processTeleport.
 */
package me.selsarel.upgradeablespawners.teleport;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.OfflineBlockCoordinate;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisMessage;

import org.jetbrains.annotations.NotNull;

public class TeleportPacket extends RedisMessage<Teleport> {

    public final OfflineBlockCoordinate destination;
    public final UUID player;
    public final String key;

    /**
     * Field names written here must match those read by the JSON constructor.
     */
    @Override
    public @NotNull JsonObject toJson() {
        JsonObject json = super.toJson();
        json.add("destination", destination.toJsonObject());
        json.addProperty("player", player.toString());
        json.addProperty("key", key);
        return json;
    }

    /**
     * Base message fields come from json, while destination, player and key are read from data; a
     * missing player or key field throws.
     */
    public TeleportPacket(JsonObject json, JsonObject data) {
        super(json);
        this.destination = OfflineBlockCoordinate.fromJson(data.getAsJsonObject("destination"));
        this.player = UUID.fromString(data.get("player").getAsString());
        this.key = data.get("key").getAsString();
    }

    @Override
    public boolean isTargetServer() {
        return super.isTargetServer();
    }

    /**
     * The key is stored as the enum constant's toString, so the receiver gets a plain string
     * rather than the constant.
     */
    public TeleportPacket(Teleport tp) {
        super(tp.getDestination().getServerName(), tp);
        this.destination = tp.getDestination();
        this.player = tp.getSession().getUUID();
        this.key = tp.getKey().toString();
    }

    public void send(AbstractPlayerData playerData) {
        UpgradeableSpawnersCore.getInstance().getSettings().processTeleport(playerData, this);
    }
}
