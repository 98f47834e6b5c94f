// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.BukkitWorldGuardPlatform;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.flags.registry.SimpleFlagRegistry;

public final class WorldGuard {
    private static final WorldGuard instance = new WorldGuard();

    private final WorldGuardPlatform platform = new BukkitWorldGuardPlatform();
    private final FlagRegistry flagRegistry = new SimpleFlagRegistry();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return instance;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }
}
