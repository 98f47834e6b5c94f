// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.island;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPrivilege;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;

/**
 * An island between two corners: its owner and members have every privilege; it has no coop players.
 */
public class IslandImpl implements Island {
    private final SuperiorPlayer owner;
    private final Location minimum;
    private final Location maximum;
    private final Set<UUID> members = ConcurrentHashMap.newKeySet();

    public IslandImpl(SuperiorPlayer owner, Location minimum, Location maximum) {
        this.owner = owner;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public void addMember(SuperiorPlayer player) {
        members.add(player.getUniqueId());
    }

    @Override
    public SuperiorPlayer getOwner() {
        return owner;
    }

    @Override
    public boolean isMember(SuperiorPlayer player) {
        return player.getUniqueId().equals(owner.getUniqueId()) || members.contains(player.getUniqueId());
    }

    @Override
    public boolean isCoop(SuperiorPlayer player) {
        return false;
    }

    @Override
    public boolean hasPermission(SuperiorPlayer player, IslandPrivilege privilege) {
        // The privilege argument is ignored here, unlike SuperiorSkyblock, which checks it against
        // the player's role on the island.
        return isMember(player);
    }

    @Override
    public List<SuperiorPlayer> getIslandMembers(boolean includeOwner) {
        List<SuperiorPlayer> players = new ArrayList<>();
        if (includeOwner) {
            players.add(owner);
        }
        members.forEach(member -> players.add(SuperiorSkyblockAPI.getPlayer(member)));
        return players;
    }

    @Override
    public List<SuperiorPlayer> getCoopPlayers() {
        return new ArrayList<>();
    }

    @Override
    public Location getMinimum() {
        return minimum;
    }

    @Override
    public Location getMaximum() {
        return maximum;
    }

    public boolean isInside(Location location) {
        return location.getWorld() != null && location.getWorld().getName().equals(minimum.getWorld().getName())
                && location.getBlockX() >= Math.min(minimum.getBlockX(), maximum.getBlockX())
                && location.getBlockX() <= Math.max(minimum.getBlockX(), maximum.getBlockX())
                && location.getBlockZ() >= Math.min(minimum.getBlockZ(), maximum.getBlockZ())
                && location.getBlockZ() <= Math.max(minimum.getBlockZ(), maximum.getBlockZ());
    }
}
