/*
 * Value result that rejects a null value at construction, so resolveValue can promise a non-null
 * return.
 */
package me.selsarel.upgradeablespawners.language.result;

import java.util.Objects;

import me.selsarel.upgradeablespawners.api.framework.utils.Checks;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NonNullResult<T> extends ValueResult<T> {

    public NonNullResult(@NotNull Status status, @Nullable String key, @Nullable String[] placeholders, @Nullable String[] values, @NotNull T value) {
        super(status, key, placeholders, values, Checks.requireNonNull(value, "value"));
    }

    public NonNullResult(@NotNull Message message, @NotNull T value) {
        super(message, Checks.requireNonNull(value, "value"));
    }

    public NonNullResult(@NotNull T value) {
        super( Checks.requireNonNull(value, "value"));
    }

    /**
     * Sends the message when a player is given and then returns the value. The requireNonNull
     * repeats the constructor's guarantee for the caller.
     */
    @NotNull
    @Override
    public final T resolveValue(@Nullable AbstractPlayerData player) {
        return Objects.requireNonNull(super.resolveValue(player), "expected non null result");
    }
}
