package me.selsarel.upgradeablespawners.api.framework.trusted.group;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of object that can be bound to a group, saved by its key.
 */
public interface GroupObject {
    @NotNull
    String getKey();
}
