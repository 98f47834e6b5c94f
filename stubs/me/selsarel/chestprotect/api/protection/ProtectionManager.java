// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.protection;

import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.events.protection.ProtectionCreatedEvent;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProtectionManager {

    /**
     * Protects the block for the player, with the hook attached, and calls {@link ProtectionCreatedEvent}.
     */
    @NotNull
    public BlockProtection createBlockProtection(@Nullable ProtectionHook hook, @NotNull Block block, @NotNull ProtectPlayer player) {
        BlockProtection protection = new BlockProtection(block.getLocation(), player.getUniqueId());
        protection.setProtectionHook(hook);
        ChestProtectAPI.getInstance().addBlockProtection(protection);
        Bukkit.getPluginManager().callEvent(new ProtectionCreatedEvent(protection));
        return protection;
    }
}
