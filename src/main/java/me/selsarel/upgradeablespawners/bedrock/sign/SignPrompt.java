/*
 * Opens a sign editor for a player without placing a real block. A fake oak sign is sent to that
 * player's client only, then its front side is opened for typing.
 */
package me.selsarel.upgradeablespawners.bedrock.sign;

import java.util.Collections;

import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;

public class SignPrompt {
    private final AbstractPlayerData player;
    private final Location location;

    public SignPrompt(AbstractPlayerData playerData, Location location) {
        this.player = playerData;
        this.location = location;
    }

    // Sends a client-side sign at the location to the player and opens its editor
    public final void openSignEditor() {
        // The state is copied to the target location but never placed, so the real world block
        // stays unchanged.
        final Sign sign = (Sign) Material.OAK_SIGN.createBlockData().createBlockState().copy(this.location);
        this.player.getPlayer().sendBlockChanges(Collections.singletonList(sign));
        player.getPlayer().openSign(sign, Side.FRONT);
    }
}
