package me.selsarel.upgradeablespawners.core.util.reflection;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;

/**
 * Access to the server's own classes (CraftBukkit).
 */
public class Reflect {
    private static Logger logger = Logger.getLogger(Reflect.class.getSimpleName());
    private static String craftPackage;

    private Reflect() {
    }

    public static void init(@NotNull Logger logger) {
        Reflect.logger = logger;
        craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        logger.log(Level.FINE, "Server classes: " + craftPackage);
    }

    /**
     * @param name simple name of a class of the server's package, e.g. "CraftWorld"
     */
    @NotNull
    public static Class<?> getCraftClass(@NotNull String name) throws ClassNotFoundException {
        if (craftPackage == null) {
            craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        }

        return Class.forName(craftPackage + "." + name);
    }
}
