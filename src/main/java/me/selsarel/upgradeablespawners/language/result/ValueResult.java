/*
 * Extends a message with a value so a caller can both report to a player and return data in one
 * object. The check methods send the message only when their condition holds and a player is
 * given, so passing null just tests the value.
 */
package me.selsarel.upgradeablespawners.language.result;

import java.util.Objects;

import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValueResult<T> extends Message {
    protected final T value;

    public ValueResult(@NotNull Status status, @Nullable String key, @Nullable String[] placeholders, @Nullable String[] values, T value) {
        super(status, key, placeholders, values);
        this.value = value;
    }

    /**
     * Copies the status, key and arrays of an existing message.
     */
    public ValueResult(@NotNull Message message, T value) {
        this(message.status, message.key, message.placeholders, message.values, value);
    }

    public final <M extends Menu<M, S, V, X>, S extends ItemRegistry<V, X>, V extends ItemSettings, X extends PlaceholderBase<V>> T showAndGet(@NotNull M menu) {
        show(menu);
        return value;
    }

    /**
     * Sends the message only when the value is null.
     */
    @Nullable
    public T resolveIfUnset(@Nullable AbstractPlayerData player) {
        if (value == null && player != null) {
            resolveDefault(player);
        }

        return value;
    }

    /**
     * Sends the message whenever a player is given, whatever the value.
     */
    @Nullable
    public T resolveValue(@Nullable AbstractPlayerData player) {
        if (player != null) {
            resolveDefault(player);
        }

        return value;
    }

    /**
     * Value-only results are SUCCESS with no key, so resolving them sends nothing.
     */
    public ValueResult(T value) {
        super(Status.SUCCESS, null, null, null);
        this.value = value;
    }

    /**
     * Uses Objects.equals, so two nulls count as a match.
     */
    public final boolean matches(T value, @Nullable AbstractPlayerData player) {
        if (Objects.equals(this.value, value)) {
            if (player != null) {
                resolveDefault(player);
            }

            return true;
        } else {
            return false;
        }
    }

    public final boolean checkUnset(@Nullable AbstractPlayerData player) {
        if (value == null) {
            if (player != null) {
                resolveDefault(player);
            }

            return true;
        } else {
            return false;
        }
    }

    public final T getValue() {
        return value;
    }
}
