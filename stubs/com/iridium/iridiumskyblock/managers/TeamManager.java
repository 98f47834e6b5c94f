// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumskyblock.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;

import org.bukkit.Location;

/**
 * The islands and users, kept in memory.
 */
public class TeamManager {
    private final List<Island> islands = new CopyOnWriteArrayList<>();
    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public void addIsland(Island island) {
        islands.add(island);
    }

    public Optional<Island> getTeamViaLocation(Location location) {
        for (Island island : islands) {
            if (island.isInIsland(location)) {
                return Optional.of(island);
            }
        }
        return Optional.empty();
    }

    /**
     * @return the player's user, made (without an island) when first asked for
     */
    public User getUser(UUID uuid) {
        return users.computeIfAbsent(uuid, User::new);
    }

    /**
     * @return the users whose team is the island, none for a null island
     */
    public List<User> getMembersOnIsland(Island island) {
        List<User> members = new ArrayList<>();
        if (island != null) {
            for (User user : users.values()) {
                if (user.getTeamID() == island.getId()) {
                    members.add(user);
                }
            }
        }
        return members;
    }
}
