// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Plugin extends TabExecutor {

    @NotNull
    File getDataFolder();

    @NotNull
    PluginDescriptionFile getDescription();

    @NotNull
    FileConfiguration getConfig();

    @Nullable
    InputStream getResource(@NotNull String filename);

    void saveConfig();

    void saveResource(@NotNull String resourcePath, boolean replace);

    void reloadConfig();

    @NotNull
    Server getServer();

    boolean isEnabled();

    void onDisable();

    void onLoad();

    void onEnable();

    @NotNull
    Logger getLogger();

    @NotNull
    String getName();
}
