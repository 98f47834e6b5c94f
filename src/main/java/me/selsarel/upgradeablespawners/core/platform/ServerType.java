/*
 * Server software kinds, each carrying a detector that probes the runtime for a marker class or
 * method, with detect returning the first kind whose probe succeeds.
 */
package me.selsarel.upgradeablespawners.core.platform;

import java.util.concurrent.Callable;

import org.bukkit.entity.Player;

public enum ServerType {
    MULTIPAPER(() -> {
        try {
            Player.class.getMethod("isExternalPlayer");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }),
    SHREDDEDPAPER(() -> {
        return classExists("io.multipaper.shreddedpaper.ShreddedPaper");
    }),
    FOLIA(() -> {
        return classExists("io.papermc.paper.threadedregions.RegionizedServer");
    }),
    PAPER(() -> {
        return classExists("com.destroystokyo.paper.VersionHistoryManager$VersionData");
    }),
    MOHIST(() -> {
        return classExists("com.mohistmc.MohistMC");
    }),
    SPIGOT(() -> {
        return classExists("org.spigotmc.SpigotConfig");
    }),
    UNKNOWN(() -> {
        return false;
    });

    private final Callable<Boolean> detector;

    private static boolean classExists(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    ServerType(Callable<Boolean> detector) {
        this.detector = detector;
    }

    public static ServerType detect() {
        // Constants are tried in declaration order and the first match wins, so reordering them
        // changes the result on a server that passes several checks.
        for(ServerType type : values()) {
            try {
                // A detector that throws counts as no match and the loop moves on.
                if(type.detector.call()) {
                    return type;
                }
            } catch (Throwable ignored) {}
        }
        // Reached when no detector matches, since UNKNOWN's own detector returns false.
        return UNKNOWN;
    }
}
