package me.selsarel.upgradeablespawners.api.framework.player;

import java.util.Locale;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * The data this plug-in keeps for a player.
 */
public interface PlayerData {
    /**
     * @return the online player
     */
    Player getPlayer();

    /**
     * @return the locale that messages and menus are shown in
     */
    @NotNull
    Locale getLocale();
}
