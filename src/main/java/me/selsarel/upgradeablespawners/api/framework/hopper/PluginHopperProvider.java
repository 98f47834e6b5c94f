package me.selsarel.upgradeablespawners.api.framework.hopper;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the hoppers of another plug-in.
 */
public interface PluginHopperProvider extends HopperProvider {
    @NotNull
    Plugin getPlugin();
}
