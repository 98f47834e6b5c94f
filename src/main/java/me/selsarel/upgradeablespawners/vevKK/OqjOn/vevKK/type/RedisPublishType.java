/*
 * Describes one cache type: its name and time value, how it builds an entry from a data row, and
 * what it does with that entry.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type;

import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data.AbstractDataRow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RedisPublishType<T> {
    public abstract long getTime();
    public abstract @NotNull String getName();
    public abstract @Nullable T fromMessage(@NotNull AbstractDataRow message);
    public abstract void accept(@NotNull T cacheEntry);
}
