package me.selsarel.upgradeablespawners.core;

import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.teleport.TeleportPacket;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * The plug-in's own settings: its resource page and the handling of teleports that other servers send.
 */
public class PluginSettings {

    private final String resourceId;

    public PluginSettings(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Finishes a teleport that another server sent for a player of this server.
     */
    public void processTeleport(AbstractPlayerData playerData, TeleportPacket packet) {
        Player player = playerData.getPlayer();
        // An offline player has no Player object, so nothing happens then. Nothing happens either
        // when the destination is not this server.
        if (player != null && packet.destination.isTargetServer()) {
            UpgradeableSpawnersCore.getPlatform().teleportEntityAsync(player, packet.destination.toLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        }
    }
}
