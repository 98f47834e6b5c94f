package me.selsarel.upgradeablespawners.core.integrations.vanish;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Whether players are hidden from each other (vanish plug-ins hide players through the server).
 */
public class VanishRegistry {

    private VanishRegistry() {
    }

    public static boolean canSee(@NotNull Player viewer, @NotNull Player target) {
        return viewer.canSee(target);
    }
}
