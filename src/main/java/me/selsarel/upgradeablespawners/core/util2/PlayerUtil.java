package me.selsarel.upgradeablespawners.core.util2;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class PlayerUtil {
    private static final String BUNGEE_CHANNEL = "BungeeCord";

    private PlayerUtil() {
    }

    /**
     * @param permission e.g. "uspawners.spawners" for the limit given by uspawners.spawners.&lt;number&gt;
     * @return the player's limit of the permission
     */
    public static int getPlayerValue(@NotNull Player player, @NotNull String permission) {
        // For example, uspawners.spawners.5 gives 5.
        return UpgradeableSpawnersCore.getInstance().getPermissionProvider().getLimit(player, permission).getValue();
    }

    /**
     * Sends the player to another server of the BungeeCord network.
     */
    public static void sendToServer(@NotNull Player player, @NotNull String serverName) {
        Plugin plugin = UpgradeableSpawnersCore.getInstance().getPlugin2();

        // Registered on first use, so callers need no setup at plugin start.
        if (!Bukkit.getMessenger().isOutgoingChannelRegistered(plugin, BUNGEE_CHANNEL)) {
            Bukkit.getMessenger().registerOutgoingPluginChannel(plugin, BUNGEE_CHANNEL);
        }

        // BungeeCord's Connect message: the subchannel name, then the target server, each written
        // as UTF.
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(serverName);
        // Plugin messages travel over a player's connection, so the player has to be online.
        player.sendPluginMessage(plugin, BUNGEE_CHANNEL, out.toByteArray());
    }
}
