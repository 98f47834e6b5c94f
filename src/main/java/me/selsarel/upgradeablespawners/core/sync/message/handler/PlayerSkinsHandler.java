package me.selsarel.upgradeablespawners.core.sync.message.handler;

import com.google.gson.JsonObject;

import java.util.Collection;

import me.selsarel.upgradeablespawners.common.messaging.target.MessageTarget;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.sync.message.TeleportationType;
import me.selsarel.upgradeablespawners.core.sync.message.payload.PlayerSkinsUpdatedEvent;
import me.selsarel.upgradeablespawners.tasks.PlayerDataCache.NameSkinUpdate;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Player names and skins that another server looked up go into this server's player cache.
 */
public class PlayerSkinsHandler extends RedisTopicHandler<PlayerSkinsUpdatedEvent, Collection<NameSkinUpdate>> {

    public PlayerSkinsHandler() {
        // Listens on the topic for player name and skin updates.
        super(TeleportationType.PLAYER_NAMES_SKINS_UPDATED);
    }

    @Override
    public PlayerSkinsUpdatedEvent deserialize(@NotNull JsonObject serverObj, @NotNull JsonObject payload) {
        return new PlayerSkinsUpdatedEvent(serverObj, payload);
    }

    @Override
    protected void process(@NotNull MessageTarget origin, @NotNull Collection<NameSkinUpdate> value) {
        // Only received updates go into the player cache; any other origin is ignored.
        if (origin == MessageTarget.RECEIVER) {
            UpgradeableSpawnersCore.getInstance().getDataStore().updateSkins(value);
        }
    }

    @Override
    public Class<PlayerSkinsUpdatedEvent> getMessageClass() {
        return PlayerSkinsUpdatedEvent.class;
    }

    @Override
    public void dispatch(@NotNull CharSequence topic, @NotNull PlayerSkinsUpdatedEvent value) {
        // Every message on the topic counts as received, so its updates always reach the cache.
        process(MessageTarget.RECEIVER, value.updates);
    }
}
