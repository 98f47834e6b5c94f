// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.bukkit;

import java.util.UUID;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin inst;

    public WorldGuardPlugin() {
        inst = this;
    }

    public static WorldGuardPlugin inst() {
        return inst;
    }

    /**
     * Loads the region manager of every world, as WorldGuard does when it starts.
     */
    @Override
    public void onEnable() {
        Bukkit.getWorlds().forEach(world -> WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world)));
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new BukkitPlayer(player.getUniqueId());
    }

    public LocalPlayer wrapOfflinePlayer(OfflinePlayer player) {
        return new BukkitPlayer(player.getUniqueId());
    }

    /**
     * Unlike WorldGuard's wrapper, which holds the Player, this keeps only the UUID and looks the
     * player up on each call, giving a null world and no permissions when offline.
     */
    private record BukkitPlayer(UUID uniqueId) implements LocalPlayer {

        @Override
        public UUID getUniqueId() {
            return uniqueId;
        }

        @Override
        public World getWorld() {
            Player player = Bukkit.getPlayer(uniqueId);
            return player == null ? null : BukkitAdapter.adapt(player.getWorld());
        }

        @Override
        public boolean hasPermission(String permission) {
            Player player = Bukkit.getPlayer(uniqueId);
            return player != null && player.hasPermission(permission);
        }
    }
}
