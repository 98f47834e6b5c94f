// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bgsoftware.superiorskyblock.api.handlers.GridManager;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import com.bgsoftware.superiorskyblock.grid.GridManagerImpl;
import com.bgsoftware.superiorskyblock.player.SuperiorPlayerImpl;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SuperiorSkyblockAPI {
    private static final GridManagerImpl grid = new GridManagerImpl();
    private static final Map<UUID, SuperiorPlayer> players = new ConcurrentHashMap<>();

    /**
     * @return the player's SuperiorPlayer, made when first asked for
     */
    public static SuperiorPlayer getPlayer(UUID uuid) {
        return players.computeIfAbsent(uuid, SuperiorPlayerImpl::new);
    }

    public static SuperiorPlayer getPlayer(Player player) {
        return getPlayer(player.getUniqueId());
    }

    public static GridManager getGrid() {
        return grid;
    }

    public static Island getIslandAt(Location location) {
        return grid.getIslandAt(location);
    }
}
