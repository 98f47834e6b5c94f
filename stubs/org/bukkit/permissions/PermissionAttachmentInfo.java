// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.permissions;

import org.jetbrains.annotations.NotNull;

public class PermissionAttachmentInfo {

    private final Permissible permissible;
    private final String permission;
    private final boolean value;

    public PermissionAttachmentInfo(@NotNull Permissible permissible, @NotNull String permission, boolean value) {
        this.permissible = permissible;
        this.permission = permission;
        this.value = value;
    }

    @NotNull
    public Permissible getPermissible() {
        return permissible;
    }

    @NotNull
    public String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
