package me.selsarel.upgradeablespawners.hologram;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hologram plug-in that shows the status text above spawners. The core returns null when there is none.
 */
public interface HologramIntegration {

    void deleteHologram(@NotNull String id);

    /**
     * Creates or updates the hologram of the id.
     */
    void updateHologram(@NotNull String id, @NotNull Location location, @NotNull List<String> lines, @Nullable ItemStack icon);

    /**
     * @return the height the hologram needs above the default position for these lines and icon
     */
    double getOffset(@NotNull List<String> lines, @Nullable ItemStack icon);
}
