// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api.island;

import java.util.List;

import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;

public interface Island {

    SuperiorPlayer getOwner();

    boolean isMember(SuperiorPlayer player);

    boolean isCoop(SuperiorPlayer player);

    boolean hasPermission(SuperiorPlayer player, IslandPrivilege privilege);

    List<SuperiorPlayer> getIslandMembers(boolean includeOwner);

    List<SuperiorPlayer> getCoopPlayers();

    Location getMinimum();

    Location getMaximum();
}
