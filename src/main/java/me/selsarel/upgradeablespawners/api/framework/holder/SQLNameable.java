package me.selsarel.upgradeablespawners.api.framework.holder;

import org.jetbrains.annotations.NotNull;

/**
 * Something stored in its own database table.
 */
public interface SQLNameable {
    @NotNull
    String getName();

    /**
     * @return the quoted name of the table
     */
    @NotNull
    String getTableName();
}
