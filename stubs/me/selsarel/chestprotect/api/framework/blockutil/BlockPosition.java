// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.framework.blockutil;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public interface BlockPosition {

    @NotNull
    static me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition of(@NotNull Location location) {
        return of(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @NotNull
    static me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition of(@NotNull World world, int x, int y, int z) {
        return new me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition(world.getName(), x, y, z);
    }

    @NotNull
    String getWorldName();

    int getX();

    int getY();

    int getZ();
}
