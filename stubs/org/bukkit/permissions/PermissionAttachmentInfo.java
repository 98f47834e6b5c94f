// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.permissions;

import org.jetbrains.annotations.NotNull;

public class PermissionAttachmentInfo {

    private final String permission;
    private final boolean value;

    public PermissionAttachmentInfo(@NotNull Permissible permissible, @NotNull String permission, boolean value) {
        this.permission = permission;
        this.value = value;
    }

    @NotNull
    public String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
