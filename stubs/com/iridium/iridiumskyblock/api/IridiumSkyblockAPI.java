// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumskyblock.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;
import com.iridium.iridiumteams.Permission;
import com.iridium.iridiumteams.Rank;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class IridiumSkyblockAPI {
    private static final IridiumSkyblockAPI instance = new IridiumSkyblockAPI();

    private final Map<String, Permission> permissions = new ConcurrentHashMap<>();

    public static IridiumSkyblockAPI getInstance() {
        return instance;
    }

    public void addPermission(String key, Permission permission) {
        permissions.put(key, permission);
    }

    public Optional<Permission> getPermissions(String key) {
        return Optional.ofNullable(permissions.get(key));
    }

    public Optional<Island> getIslandViaLocation(Location location) {
        return IridiumSkyblock.getInstance().getTeamManager().getTeamViaLocation(location);
    }

    public User getUser(OfflinePlayer player) {
        return IridiumSkyblock.getInstance().getTeamManager().getUser(player.getUniqueId());
    }

    /**
     * A user has the permission on an island when its rank there (visitor unless the island is its team)
     * is at least the permission's rank.
     */
    public boolean getIslandPermission(Island island, User user, Permission permission, String key) {
        int rank = user.getTeamID() == island.getId() ? user.getUserRank() : Rank.VISITOR.getId();
        return rank >= permission.getDefaultRank();
    }
}
