package me.selsarel.upgradeablespawners.core.util.time;

import java.text.SimpleDateFormat;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.language.MessageLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DateFormats {

    private DateFormats() {
    }

    /**
     * @param player whose language gives the locale, or null for the default language
     * @return a new date format of the pattern
     */
    @NotNull
    public static SimpleDateFormat getDateFormat(@Nullable PlayerData player, @NotNull String pattern) {
        return new SimpleDateFormat(pattern, MessageLanguage.getForPlayer(player).getLocale());
    }
}
