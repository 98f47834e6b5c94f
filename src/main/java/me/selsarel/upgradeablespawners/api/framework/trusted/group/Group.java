package me.selsarel.upgradeablespawners.api.framework.trusted.group;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;

import org.jetbrains.annotations.NotNull;

/**
 * A named group of trusted players that applies to the objects bound to it.
 */
public interface Group extends RoleHolder {
    boolean isDefault();

    @NotNull
    String getColorName();

    CompletableFuture<Void> delete();
}
