// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.permissions;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface Permissible extends ServerOperator {

    boolean hasPermission(@NotNull String name);

    @NotNull
    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
