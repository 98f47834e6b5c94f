package me.selsarel.upgradeablespawners.player;

import org.bukkit.plugin.Plugin;

/**
 * Created by TimeUtils.init. Its original purpose is unknown; it has no behaviour here.
 */
public class DownloadLogHandler {

    public DownloadLogHandler(Plugin plugin) {
    }
}
