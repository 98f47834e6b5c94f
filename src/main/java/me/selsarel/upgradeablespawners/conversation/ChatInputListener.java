/*
 * Sends chat from a player who has a pending chat input prompt into that prompt instead of the
 * public chat, and hands the text over on the scheduler's task rather than on the async chat
 * thread.
 */
package me.selsarel.upgradeablespawners.conversation;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatInputListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent e) {
        AbstractPlayerData session = UpgradeableSpawnersCore.getInstance().getPlayerManager().getPlayerData(e.getPlayer());

        if (session.getInputPrompt() instanceof ChatInputPrompt<?> prompt) {
            // Cancelling at the lowest priority stops the message from being broadcast, and later
            // handlers see it as already cancelled.
            e.setCancelled(true);
            UpgradeableSpawnersCore.getScheduler().runTask(() -> prompt.onChatMessage(e.getMessage()));
        }
    }
}
