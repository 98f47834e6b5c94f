// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.protection.block;

import java.util.UUID;

import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.events.protection.ProtectionDeletedEvent;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.Protection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A protected block.
 */
public class BlockProtection extends Protection {
    private final Location location;

    public BlockProtection(@NotNull Location location, @NotNull UUID owner) {
        super(owner);
        this.location = location.clone();
    }

    @NotNull
    public Location getLocation() {
        return location.clone();
    }

    /**
     * The stand-in has no ChestProtect menu; nothing opens.
     */
    public void openMenu(@NotNull ProtectPlayer player) {
    }

    /**
     * Removes the protection and calls {@link ProtectionDeletedEvent}.
     *
     * @param player who deletes it, null when it is not a player
     * @param silent whether the player is not told (the stand-in tells nobody)
     */
    public void delete(@Nullable ProtectPlayer player, boolean silent) {
        ChestProtectAPI.getInstance().removeBlockProtection(this);
        Bukkit.getPluginManager().callEvent(new ProtectionDeletedEvent(this));
    }
}
