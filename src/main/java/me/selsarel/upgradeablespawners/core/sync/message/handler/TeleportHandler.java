package me.selsarel.upgradeablespawners.core.sync.message.handler;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.upgradeablespawners.common.messaging.target.MessageTarget;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.sync.message.TeleportationType;
import me.selsarel.upgradeablespawners.teleport.Teleport;
import me.selsarel.upgradeablespawners.teleport.TeleportPacket;
import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.handler.RedisTopicHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Teleports to a spawner on another server: the sender's teleport is done once the packet is published; the
 * receiving server moves the player when they arrive.
 */
public class TeleportHandler extends RedisTopicHandler<TeleportPacket, Teleport> implements Listener {

    /**
     * Teleports waiting for their player, keyed by player UUID. Entries are removed when used, so
     * each packet is sent at most once.
     */
    private final Map<UUID, TeleportPacket> arriving = new ConcurrentHashMap<>();

    public TeleportHandler() {
        super(TeleportationType.TELEPORTATION);
    }

    @Override
    public TeleportPacket deserialize(@NotNull JsonObject serverObj, @NotNull JsonObject payload) {
        return new TeleportPacket(serverObj, payload);
    }

    @Override
    protected void process(@NotNull MessageTarget origin, @NotNull Teleport value) {
        // Sending side: the teleport is finished as successful here, without waiting for the
        // receiving server.
        value.finish(Teleport.TeleportResult.SUCCESS, true);
    }

    @Override
    public Class<TeleportPacket> getMessageClass() {
        return TeleportPacket.class;
    }

    @Override
    public void dispatch(@NotNull CharSequence topic, @NotNull TeleportPacket value) {
        // Stored before the task runs, so a player who joins in between is still moved by onJoin.
        arriving.put(value.player, value);
        // The Bukkit player is looked up on the main thread; a player already online is moved
        // here, otherwise on join.
        UpgradeableSpawnersCore.getScheduler().runTask(() -> {
            Player player = Bukkit.getPlayer(value.player);
            if (player != null) {
                arrive(player);
            }
        });
    }

    /**
     * MONITOR runs after the other join handlers have seen the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        arrive(event.getPlayer());
    }

    private void arrive(Player player) {
        // Removing rather than reading means whichever of join and the dispatch task comes first
        // takes the packet; the other finds nothing.
        TeleportPacket packet = arriving.remove(player.getUniqueId());
        if (packet != null) {
            // The packet is sent on the main thread once the player's data has loaded.
            UpgradeableSpawnersCore.getInstance().getPlayerManager().loadPlayerData(player.getUniqueId())
                    .thenAccept(data -> UpgradeableSpawnersCore.getScheduler().runTask(() -> packet.send(data)));
        }
    }
}
