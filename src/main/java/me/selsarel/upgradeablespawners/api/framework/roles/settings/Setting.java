package me.selsarel.upgradeablespawners.api.framework.roles.settings;

import org.jetbrains.annotations.NotNull;

/**
 * A permission that roles grant, named as in roles.yml.
 */
public interface Setting {
    @NotNull
    String getName();

    @NotNull
    String getMessageKey();

    @NotNull
    String getBypassPermission();
}
