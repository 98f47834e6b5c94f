// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

public class BukkitWorldGuardPlatform implements WorldGuardPlatform {
    private final RegionContainer regionContainer = new RegionContainer();
    // A player bypasses the regions of a world with the permission worldguard.region.bypass.<world>.
    private final SessionManager sessionManager = (player, world) ->
            world != null && player.hasPermission("worldguard.region.bypass." + world.getName());

    @Override
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
