/*
 * Boolean result that carries an optional message, which is sent to a player when the value turns
 * out false.
 */
package me.selsarel.upgradeablespawners.language.result;

import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BooleanResult extends NonNullResult<Boolean> {

    public BooleanResult(@NotNull Status status, @Nullable String key, @Nullable String[] placeholders, @Nullable String[] values, boolean value) {
        super(status, key, placeholders, values, value);
    }

    public BooleanResult(@NotNull Message message, boolean value) {
        super(message, value);
    }

    public BooleanResult(boolean value) {
        super(value);
    }

    /**
     * Returns true when the value is false, first sending the stored message if a player is given.
     * A true value sends nothing and returns false.
     */
    public final boolean checkFalse(@Nullable AbstractPlayerData player) {
        if (!value) {
            if (player != null) {
                resolveDefault(player);
            }

            return true;
        } else {
            return false;
        }
    }
}
