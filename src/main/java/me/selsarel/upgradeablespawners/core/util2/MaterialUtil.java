package me.selsarel.upgradeablespawners.core.util2;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MaterialUtil {

    private MaterialUtil() {
    }

    /**
     * @param warn    whether to log a warning if there is no such material
     * @param context where the name comes from, for the warning
     * @return the material of the name, or null
     */
    @Nullable
    public static Material matchMaterial(@NotNull String name, boolean warn, String context) {
        // Bukkit's matchMaterial ignores case and a "minecraft:" prefix, e.g. "stone" gives STONE.
        Material material = Material.matchMaterial(name);

        // With warn false an unknown name just returns null, silently.
        if (material == null && warn) {
            UpgradeableSpawnersCore.warn("Invalid material: " + name + " (" + context + ")");
        }

        return material;
    }
}
